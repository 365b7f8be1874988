/*
 * Walks the settings screen through its two entries. Changing the alternative password goes from
 * settings to confirming the current one, choosing a new one and confirming it again, with next
 * carrying each started intent forward. The launcher entry clears the stored home app so that
 * Launcher asks again. The last test covers the refusals: a wrong current password, one under four
 * characters and a retype that does not match.
 */
package com.dalnolix.lockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingMoreTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prf = app.getSharedPreferences("com.dalnolix.lockme_preferences", 0);

	private <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The target is built from the very intent that was started, so its extras, such as the
		// chosen password, reach it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void type(Activity screen, int edit, String text, int button) {
		((EditText) screen.findViewById(edit)).setText(text);
		screen.findViewById(button).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void changesTheDefaultPasswordFromTheSettings() {
		prf.edit().putString("alternativePassword", "dalnolix").commit();
		ActivityController<SettingMore> settings = Robolectric.buildActivity(SettingMore.class).setup();
		// onCreate sets the static flag, and the summary shows the default-password hint while the
		// stored password is the default.
		assertTrue(SettingMore.isServiceStart());
		assertEquals(app.getString(R.string.defaultPasswordHint), SettingMore.prfAlternativePassword.getSummary());

		// The listener is called directly rather than through a click on the preference list.
		SettingMore.prfAlternativePassword.getOnPreferenceClickListener().onPreferenceClick(SettingMore.prfAlternativePassword);
		ConfirmYourassword current = next(settings.get(), ConfirmYourassword.class);
		assertEquals("dalnolix", text(current, R.id.confirmEditPassword));
		// With the default password stored, the current-password field comes prefilled, so
		// continuing needs no typing.
		current.findViewById(R.id.confirmBtnContinue).performClick();

		chooseYourPassword choose = next(current, chooseYourPassword.class);
		assertFalse(choose.findViewById(R.id.chooseBtnContinue).isEnabled());
		// An empty field keeps continue disabled and shows the length rule. Typing enough
		// characters enables it and changes the hint.
		assertEquals(app.getString(R.string.passwordMustBeAt), text(choose, R.id.chooseViewChoose));
		((EditText) choose.findViewById(R.id.chooseEditPassword)).setText("s3cret");
		assertTrue(choose.findViewById(R.id.chooseBtnContinue).isEnabled());
		assertEquals(app.getString(R.string.touchNextWhenDone), text(choose, R.id.chooseViewChoose));
		choose.findViewById(R.id.chooseBtnContinue).performClick();

		ConfirmYourassword retype = next(choose, ConfirmYourassword.class);
		type(retype, R.id.confirmEditPassword, "s3cret", R.id.confirmBtnContinue);
		assertEquals("s3cret", prf.getString("alternativePassword", null));
		// Once the retype matches, the new password is stored, the default hint is cleared from
		// the summary and the confirm screen finishes.
		assertEquals("", SettingMore.prfAlternativePassword.getSummary());
		assertTrue(retype.isFinishing());

		settings.destroy();
		// Destroying the settings screen clears the static flag.
		assertFalse(SettingMore.isServiceStart());
	}

	@Test
	public void defaultLauncherEntryForgetsTheChoiceAndAsksAgain() {
		prf.edit().putString("packageName", "com.home.one").putString("name", "com.home.one.Main").putString("label", "One").commit();
		SettingMore settings = Robolectric.buildActivity(SettingMore.class).setup().get();
		assertEquals("One", SettingMore.prfDF.getSummary());

		SettingMore.prfDF.getOnPreferenceClickListener().onPreferenceClick(SettingMore.prfDF);
		assertNull(prf.getString("packageName", null));
		assertNull(prf.getString("label", null));
		// The home app is registered only now, so the relaunched Launcher offers just this one.
		LauncherTest.addApp("com.home.two", Intent.CATEGORY_HOME);
		next(settings, Launcher.class);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Picking it updates the summary of the still-open settings screen through its static
		// preference.
		assertEquals("com.home.two.Main", SettingMore.prfDF.getSummary());
	}

	@Test
	public void refusesAWrongPasswordAShortOneAndAMismatchedRetype() {
		prf.edit().putString("alternativePassword", "s3cret").commit();
		ConfirmYourassword current = Robolectric.buildActivity(ConfirmYourassword.class).setup().get();
		// A changed password is not prefilled, unlike the default one.
		assertEquals("", text(current, R.id.confirmEditPassword));
		type(current, R.id.confirmEditPassword, "wrong", R.id.confirmBtnContinue);
		assertEquals(app.getString(R.string.tryAgain), text(current, R.id.confirmViewconfirm));
		assertEquals("", text(current, R.id.confirmEditPassword));
		// Nothing is started, so the flow stops at this screen.
		assertNull(shadowOf(current).getNextStartedActivity());

		chooseYourPassword choose = Robolectric.buildActivity(chooseYourPassword.class).setup().get();
		EditText edit = (EditText) choose.findViewById(R.id.chooseEditPassword);
		edit.setText("abcd");
		// Going from four characters down to three disables continue again, so the rule is checked
		// on every change.
		edit.setText("abc");
		assertFalse(choose.findViewById(R.id.chooseBtnContinue).isEnabled());
		assertEquals(app.getString(R.string.passwordMustBeAt), text(choose, R.id.chooseViewChoose));

		// The choosePassword extra carries the new password into the retype screen.
		Intent retype = new Intent(app, ConfirmYourassword.class).putExtra("choosePassword", "abcd");
		ConfirmYourassword confirm = Robolectric.buildActivity(ConfirmYourassword.class, retype).setup().get();
		type(confirm, R.id.confirmEditPassword, "abce", R.id.confirmBtnContinue);
		assertEquals(app.getString(R.string.passwordDontMatch), text(confirm, R.id.confirmViewconfirm));
		assertEquals("s3cret", prf.getString("alternativePassword", null));
		// On a mismatch, the old password stays stored and the screen stays open for another try.
		assertFalse(confirm.isFinishing());
	}
}
