/*
 * Starts UpdateService twice for each broadcast. The first start sends "closeDialog", which is
 * true only when MainActivityv11 reports the emergency dialer open and the system-dialog reason is
 * "recentapps". The second start sends "screen_state", which is true for screen-off and false for
 * any other action.
 */
package com.dalnolix.lockme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
	
	private boolean screenOff;
	private boolean emergencyDialer;
	
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	
	@Override
    public void onReceive(Context context, Intent intent) {
		
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		emergencyDialer = MainActivityv11.getEmergencyDialer();
		
		if (emergencyDialer && (reason != null) && reason
                .equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
			Intent i  = new Intent(context, UpdateService.class);
			i.putExtra("closeDialog", true);
			context.startService(i);
         }else {
			Intent i  = new Intent(context, UpdateService.class);
			i.putExtra("closeDialog", false);
			context.startService(i);
		}
		
		// The flag is reset on every broadcast so a value from an earlier screen-off broadcast
		// isn't sent again.
		screenOff = false;
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
        	screenOff = true;
        }
        Intent i  = new Intent(context, UpdateService.class);
		i.putExtra("screen_state", screenOff);
		context.startService(i);
    }

}
