package com.dalnolix.lockme;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs in the background: registers MyReceiver for the screen and system-dialog broadcasts, sets
 * the keep-alive alarm, and acts on the intents that MyReceiver and startRepeating send.
 */
public class UpdateService extends Service {

	/** Static so other classes can read it through isServiceStart(); true from onCreate until onDestroy. */
	private static boolean serviceStart = false;
	private MyReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setServiceStart(true);
		// Screen broadcasts reach only receivers registered at run time.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mReceiver = new MyReceiver();
		registerReceiver(mReceiver, filter);
		new startRepeating().setRepeating(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra("screen_state", false)) {
				Intent i = new Intent(this, MainScreen.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			if (intent.getBooleanExtra("closeDialog", false)) {
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
		}
		// "repeating" needs nothing more: the start itself keeps the service running.
		return START_STICKY;
	}

	public static boolean isServiceStart() {
		return serviceStart;
	}
	public void setServiceStart(boolean serviceStart) {
		UpdateService.serviceStart = serviceStart;
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		setServiceStart(false);
		super.onDestroy();
	}
}
