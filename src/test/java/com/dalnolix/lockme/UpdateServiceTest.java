/*
 * Checks the background service. Its registered receiver turns screen and system-dialog broadcasts
 * into service starts, which broadcast() hands to onStartCommand by hand. Its alarm restarts it,
 * and destroying it clears the flag and stops the broadcasts from reaching it.
 */
package com.dalnolix.lockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends a broadcast, then hands every intent it started to the service, as Android would. */
	private void broadcast(UpdateService service, Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Loops until no start is left, checking that each one targets UpdateService.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
			service.onStartCommand(started, 0, 0);
		}
	}

	@Test
	public void screenOffStartsTheLockScreen() {
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
		// onCreate sets the static flag before any broadcast arrives.
		assertTrue(UpdateService.isServiceStart());

		broadcast(controller.get(), new Intent(Intent.ACTION_SCREEN_OFF));
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		broadcast(controller.get(), new Intent(Intent.ACTION_SCREEN_ON));
		// Screen on starts no activity; only screen off brings up the lock screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		controller.destroy();
		assertFalse(UpdateService.isServiceStart());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy the receiver is unregistered, so a screen-off broadcast starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void alarmKeepsTheServiceRunning() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Today's date under cekDate makes the alarm's receiver skip the update check, so no
		// request is made here.
		app.getSharedPreferences("com.dalnolix.lockme_preferences", 0).edit()
				.putString("cekDate", new SimpleDateFormat("yyyy-MMM-dd").format(new Date())).commit();
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The keep-alive alarm repeats every 1000 ms and fires startRepeating.
		assertEquals(1000, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(startRepeating.class.getName(), fired.getComponent().getClassName());

		new startRepeating().onReceive(app, fired);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		// Each firing restarts the service with the repeating extra, which onStartCommand accepts
		// without further action.
		assertTrue(started.getBooleanExtra("repeating", false));

		new startRepeating().CancelRepeating(app);
		// CancelRepeating removes the alarm that onCreate set.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		controller.destroy();
	}

	@Test
	public void recentAppsAreClosedOnlyWhileTheEmergencyDialerIsOpen() {
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
		UpdateService service = controller.get();
		ActivityController<MainScreen> lock = Robolectric.buildActivity(MainScreen.class).setup();
		// Opening the emergency dialer from the lock screen sets the flag that MyReceiver reads.
		lock.get().findViewById(R.id.emergencyCall).performClick();
		Intent recent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");

		broadcast(service, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// A home-key close is ignored; the only broadcast recorded is the test's own.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		broadcast(service, recent);
		assertEquals(3, shadowOf(app).getBroadcastIntents().size());
		// A recent-apps close while the dialer is open makes the service send a close of its own,
		// with no reason extra, so the count goes from 1 to 3.
		assertNull(shadowOf(app).getBroadcastIntents().get(2).getStringExtra("reason"));

		lock.pause().resume();
		broadcast(service, recent);
		// Resuming the lock screen clears the dialer flag, so the next recent-apps close adds only
		// the test's own broadcast, from 3 to 4.
		assertEquals(4, shadowOf(app).getBroadcastIntents().size());
		lock.destroy();
		controller.destroy();
	}
}
