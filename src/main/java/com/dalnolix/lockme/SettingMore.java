package com.dalnolix.lockme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

/**
 * The app's settings, opened from its icon: the default home launcher and the alternative
 * password.
 */
public class SettingMore extends PreferenceActivity {

	/** Static so other classes can read it through isServiceStart(); true from onCreate until onDestroy. */
	private static boolean serviceStart = false;
	static Preference prfDF;
	static Preference prfAlternativePassword;
	private SharedPreferences prf;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_setting_more);
		prf = getSharedPreferences(getPackageName()+"_preferences", MODE_PRIVATE);
		setServiceStart(true);

		prfDF = findPreference("prfDF");
		prfDF.setSummary(prf.getString("label", ""));
		prfDF.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Forget the chosen home app; Launcher then asks again and sets the new label here.
				prf.edit().remove("packageName").remove("name").remove("label").commit();
				startActivity(new Intent(getApplicationContext(), Launcher.class));
				return true;
			}
		});

		prfAlternativePassword = findPreference("prfAlternativeassword");
		if (prf.getString("alternativePassword", "").equals("dalnolix")) {
			prfAlternativePassword.setSummary(getString(R.string.defaultPasswordHint));
		}
		prfAlternativePassword.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(getApplicationContext(), ConfirmYourassword.class));
				return true;
			}
		});
	}

	public static boolean isServiceStart() {
		return serviceStart;
	}
	public void setServiceStart(boolean serviceStart) {
		SettingMore.serviceStart = serviceStart;
	}
	@Override
	public void onDestroy(){
		setServiceStart(false);
		super.onDestroy();
	}
}
