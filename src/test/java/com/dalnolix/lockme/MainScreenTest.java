/*
 * Exercises the lock screen with two registered launcher apps and the default alternative
 * password. It covers building favourites from the installed-apps drawer, starting and removing
 * them, the password prompt that guards edit mode once the password is changed, and the unlock,
 * emergency and key handling. tap clicks a row found by its activity name.
 */
package com.dalnolix.lockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final SharedPreferences prf = RuntimeEnvironment.getApplication().getSharedPreferences("com.dalnolix.lockme_preferences", 0);
	private ActivityController<MainScreen> controller;
	private MainScreen screen;
	private ListView favourites, installed;

	@Before
	public void lockTheScreen() {
		LauncherTest.addApp("com.app.one", Intent.CATEGORY_LAUNCHER);
		LauncherTest.addApp("com.app.two", Intent.CATEGORY_LAUNCHER);
		// With the default password stored, a click on imageView1 enters edit mode without a
		// prompt. The second test overrides it.
		prf.edit().putString("alternativePassword", "dalnolix").commit();
		// NEW_TASK matches how UpdateService starts this screen.
		controller = Robolectric.buildActivity(MainScreen.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
		screen = controller.get();
		favourites = (ListView) screen.findViewById(R.id.left_drawer);
		installed = (ListView) screen.findViewById(R.id.left_drawer_instaled);
	}

	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.name.equals(name)) {
				// The view is null here. Position and id are both the row index.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void addsStartsAndRemovesFavouriteApps() {
		assertEquals(0, favourites.getAdapter().getCount());
		// Edit mode fills the installed list, and each tap appends that activity's name to f_list,
		// comma-separated in tap order.
		screen.findViewById(R.id.imageView1).performClick();
		tap(installed, "com.app.one.Main");
		tap(installed, "com.app.two.Main");
		assertEquals("com.app.one.Main,com.app.two.Main", prf.getString("f_list", null));
		assertEquals(2, favourites.getAdapter().getCount());
		View row = favourites.getAdapter().getView(0, null, favourites);
		// A favourite's row shows its remove mark while imageSaveToList is visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.rowRemove).getVisibility());

		// A touch down on imageSaveToList leaves edit mode; after that, a tap on a favourite
		// starts its component.
		screen.findViewById(R.id.imageSaveToList).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.GONE, screen.findViewById(R.id.imageSaveToList).getVisibility());
		tap(favourites, "com.app.one.Main");
		assertEquals(new ComponentName("com.app.one", "com.app.one.Main"), shadowOf(screen).getNextStartedActivity().getComponent());

		// After a long press on the list, a tap removes the entry instead of starting it, so
		// f_list keeps only the first name.
		favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
		tap(favourites, "com.app.two.Main");
		assertEquals("com.app.one.Main", prf.getString("f_list", null));
		assertEquals(1, favourites.getAdapter().getCount());
	}

	@Test
	public void asksForTheChangedPasswordBeforeListingInstalledApps() {
		prf.edit().putString("alternativePassword", "s3cret").commit();
		screen.findViewById(R.id.imageView1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText password = (EditText) dialog.findViewById(R.id.dialogConfirmPasswordEditText);
		password.setText("wrong");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the dialog's button posted before its result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.tryAgain), password.getError().toString());
		// After a wrong password, edit mode stays off and the installed list is not offered.
		assertEquals(View.GONE, screen.findViewById(R.id.imageSaveToList).getVisibility());

		screen.findViewById(R.id.imageView1).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialogConfirmPasswordEditText)).setText("s3cret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageSaveToList).getVisibility());
		// tap throws unless the installed list holds this app, so passing it shows that the right
		// password opened the list.
		tap(installed, "com.app.two.Main");
	}

	@Test
	public void unlocksOpensTheEmergencyDialerAndTakesVolumeKeys() {
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Volume up raises the music stream one step, from 3 to 4. Back on key up is consumed as
		// well.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

		screen.findViewById(R.id.emergencyCall).performClick();
		assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(MainActivityv11.getEmergencyDialer());
		// Pausing and resuming also resumes the fragment, whose onResume clears the dialer flag.
		controller.pause().resume();
		assertFalse(MainActivityv11.getEmergencyDialer());

		screen.findViewById(R.id.fingerscan).performLongClick();
		assertTrue(shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The long press that unlocks vibrates and finishes the activity.
		assertTrue(screen.isFinishing());
	}
}
