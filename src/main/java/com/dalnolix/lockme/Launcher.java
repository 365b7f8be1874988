/*
 * Serves as a home-screen entry point. On every launch it seeds missing preference defaults,
 * starts UpdateService when the lock screen is enabled and not yet running, and then forwards to
 * the real home launcher saved in "packageName"/"name". If no launcher is saved, or the saved one
 * can't be started, dialogHome lists the other home activities and saves the choice, so the next
 * launch forwards directly. The preference XML screens are inflated and then removed at once,
 * which leaves the activity with no visible preferences.
 */
package com.dalnolix.lockme;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.Iterator;
import java.util.List;

public class Launcher extends PreferenceActivity {

	private SharedPreferences prf;
	private String packageName;
	private String name;
	private String fontNya;
	private String statusBg;
	private Intent i;
	private boolean enableLockscreen;
	private String fingerscanBg;
	static boolean serviceStart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prf = getSharedPreferences(getPackageName()+"_preferences", MODE_PRIVATE);
		
		// Seeding runs first so that ConfirmYourassword and MainScreen find a non-empty
		// "alternativePassword" and appearance values when they read them.
		settingPersonalize();
		settingMore();
		addPreferencesFromResource(R.xml.pref_setting_personalize);
		addPreferencesFromResource(R.xml.pref_setting_more);
		addPreferencesFromResource(R.xml.pref_setting_main);
		getPreferenceScreen().removeAll();
		packageName = prf.getString("packageName", "");
		name = prf.getString("name", "");
		
		// Defaults to true, so on a fresh install the service is started unless the user has
		// turned the lock screen off.
		enableLockscreen = prf.getBoolean("enableLockscreen", true);
		if (enableLockscreen) {
			if (!UpdateService.isServiceStart()) {
				getApplicationContext().startService(new Intent(getApplicationContext(), UpdateService.class));
			}
		}
		// A length of 1 or less counts as unset: "" (the default) and any one-character value both
		// open the chooser.
		if (packageName.length() <= 1) {
			dialogHome();
		} else {
			i = new Intent();
			i.setComponent(new ComponentName(packageName, name));
			// NEW_TASK is required because the start goes through the application context rather
			// than an activity; the launcher is also kept out of recents.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			try {
				getApplicationContext().startActivity(i);
				// finish() runs only on success; on failure the activity stays alive to host the
				// chooser dialog.
				finish();
			} catch (ActivityNotFoundException e) {
				dialogHome();
			}
		}
	}

	private void dialogHome() {
		List<ResolveInfo> list;
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
		// Every activity that answers the HOME category is returned, and this app itself is among
		// them.
		list = getPackageManager().queryIntentActivities(intent, 0);
		
		// drop this app from the list of home launchers
		Iterator<ResolveInfo> itr = list.iterator();
        while (itr.hasNext())
        {
            ResolveInfo element = itr.next();
            // Entries are matched by display label against this app's name rather than by package,
            // so any other home app with the same label is removed as well.
            if(element.activityInfo.applicationInfo.loadLabel(getPackageManager()).equals(getString(R.string.app_name))){
            	itr.remove();
            }
        } 
		
		final applicationAdapter adapter = new applicationAdapter(getApplicationContext(), R.layout.snippet_list_row, list);
	    
	    AlertDialog.Builder builder =
	            new AlertDialog.Builder(this);
	    builder
	               .setTitle(getString(R.string.default_home_launcher))
	               .setAdapter(adapter, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 
						 ResolveInfo info = list.get(which);
						 String packageName = info.activityInfo.packageName;
						 String name = info.activityInfo.name;
				         CharSequence label = info.activityInfo.loadLabel(getPackageManager());
				         SharedPreferences.Editor editor =  prf.edit();
				         
				         editor.putString("packageName", packageName);
				         editor.putString("name", name);
				         editor.putString("label", label.toString());
				         editor.commit();
				         // The settings summary is only touched while SettingMore reports itself
				         // started, so its static preference is updated only then.
				         if (SettingMore.isServiceStart()) {
				        	 SettingMore.prfDF.setSummary(label);
						}
				         // Once the pick is committed, later launches take the forwarding branch
				         // in onCreate instead of showing this dialog.
				         finish();
					}
				});

	    AlertDialog levelDialog = builder.create();
	    levelDialog.show();
	}
	/**
	 * Seeds font, status and fingerprint background defaults, along with their "Checked" index 0,
	 * but only for keys that are still empty; each key gets its own commit.
	 */
	private void settingPersonalize() {
		fontNya = prf.getString("font", "");
		statusBg = prf.getString("statusBg", "");
		fingerscanBg = prf.getString("fingerscanBg", "");
		if (fontNya.length() < 1) {
			prf.edit().
			putString("font", "CFCrayonsRegular.ttf").
			putInt("fontChecked", 0).
			commit();
		}
		if (fingerscanBg.length() < 1) {
			prf.edit().
			putString("fingerscanBg", "Modern").
			putInt("fingerscanBgChecked", 0).
			commit();
		}
		if (statusBg.length() < 1) {
			prf.edit().
			putString("statusBg", "Clasic").
			putInt("statusBgChecked", 0).
			commit();
		}
		
	}

	/**
	 * Seeds the alternative password with a built-in default when it is empty; elsewhere that
	 * default counts as having no password set.
	 */
	private void settingMore() {
		String alternativePassword = prf.getString("alternativePassword", "");
		if (alternativePassword.length() < 1) {
			prf.edit().putString("alternativePassword", "dalnolix").commit();
		}
		
	}
}
