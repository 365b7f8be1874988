/*
 * Drives the Launcher activity through its three cases. A first press writes the default settings,
 * starts UpdateService and offers the home apps in a dialog, then stores the pick. A later press
 * starts the stored component. A stored app that cannot be started leads back to the dialog.
 */
package com.dalnolix.lockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prf = app.getSharedPreferences("com.dalnolix.lockme_preferences", 0);

	/**
	 * Registers an activity named package plus ".Main" with a MAIN filter of the given category
	 * and DEFAULT, so queries for that category return it. It has no label of its own; the other
	 * test classes use it too.
	 */
	static void addApp(String packageName, String category) {
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	@Test
	public void firstPressSeedsDefaultsStartsTheServiceAndStoresThePickedHomeApp() throws Exception {
		addApp("com.home.one", Intent.CATEGORY_HOME);
		addApp("com.home.two", Intent.CATEGORY_HOME);
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		assertEquals("dalnolix", prf.getString("alternativePassword", null));
		assertEquals("CFCrayonsRegular.ttf", prf.getString("font", null));
		assertEquals("Modern", prf.getString("fingerscanBg", null));
		assertEquals("Clasic", prf.getString("statusBg", null));
		// Robolectric records the service start instead of running it, so only the target class is
		// checked.
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("com.home.one", ((ResolveInfo) rows.getItem(0)).activityInfo.packageName);
		// The row built by the dialog's adapter shows that the label falls back to the activity's
		// class name.
		TextView label = (TextView) rows.getView(1, null, dialog.getListView()).findViewById(R.id.rowLabel);
		assertEquals("com.home.two.Main", label.getText().toString());

		shadowOf(dialog).clickOnItem(1);
		assertEquals("com.home.two", prf.getString("packageName", null));
		assertEquals("com.home.two.Main", prf.getString("name", null));
		assertEquals("com.home.two.Main", prf.getString("label", null));
		// The pick is stored under all three keys, and the launcher then finishes.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void laterPressStartsTheChosenHomeApp() {
		// Only packageName and name are needed to build the component that is started.
		prf.edit().putString("packageName", "com.home.one").putString("name", "com.home.one.Main").commit();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.home.one", "com.home.one.Main"), started.getComponent());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void pressAfterTheChosenHomeAppIsGoneAsksForAnother() {
		addApp("com.home.two", Intent.CATEGORY_HOME);
		prf.edit().putString("packageName", "com.home.one").putString("name", "com.home.one.Main").commit();
		// With activity checks on, starting com.home.one fails because no such activity is
		// registered. This is the case that must bring the chooser back.
		shadowOf(app).checkActivities(true);
		Robolectric.buildActivity(Launcher.class).setup();

		ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals("com.home.two", ((ResolveInfo) rows.getItem(0)).activityInfo.packageName);
	}
}
