/*
 * Runs the alternative-password screen in one of two modes, chosen by whether the launching intent
 * carries a "choosePassword" extra. Without the extra, the typed text must equal the stored
 * "alternativePassword" before chooseYourPassword is opened. With the extra, the typed text must
 * repeat it, and on a match it is saved as the new alternative password. The keyboard Done action
 * and the OK button both go through ok(), and Cancel just finishes. The preferences file is the
 * same "<package>_preferences" file that Launcher and MainScreen use.
 */
package com.dalnolix.lockme;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class ConfirmYourassword extends Activity {
	
	protected String choosePassword;
	protected String password;
	protected String currentPassword;
	private EditText editPassword;
	private SharedPreferences preference;
	private TextView viewConfirm;
	private Button btnOk, btnCancel;
	private String tryAgain;
	private String passwordTidakSama;
	protected boolean chooseYourPasswordStart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the views inflate with it; the newest
		// theme the platform level allows is picked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(android.R.style.Theme_DeviceDefault);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setTheme(android.R.style.Theme_Holo);
		} else {
			setTheme(android.R.style.Theme);
		}
		super.onCreate(savedInstanceState);
		// Loads the two error messages now, before ok() can display either of them.
		string();
		preference = getSharedPreferences(getPackageName()+"_preferences", MODE_PRIVATE);
		setContentView(R.layout.confirm_your_assword);
		choosePassword = getIntent().getStringExtra("choosePassword");
		password = preference.getString("alternativePassword", "");
		editPassword = (EditText)findViewById(R.id.confirmEditPassword);
		viewConfirm = (TextView)findViewById(R.id.confirmViewconfirm);
		btnOk = (Button)findViewById(R.id.confirmBtnContinue);
		btnCancel = (Button)findViewById(R.id.confirmBtnCancel);
		// In verify mode, if the stored password is still the default that Launcher.settingMore
		// seeds, the field is prefilled so the user only has to press OK.
		isDalnolix();
		
		editPassword.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
	            	ok();
	            }
				// Returning false leaves the event unconsumed, so the editor's default Done
				// handling still runs after ok().
				return false;
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok();
				
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	private void isDalnolix() {
		choosePassword = getIntent().getStringExtra("choosePassword");
		if (choosePassword == null) {
			if(password.equals("dalnolix")) {
				editPassword.setText("dalnolix");
			}
		}
		
	}

	protected void ok() {
		choosePassword = getIntent().getStringExtra("choosePassword");
		if (choosePassword == null) {
			// Re-reads the stored value instead of trusting the copy taken in onCreate, so a
			// change made since then is what gets compared.
			password = preference.getString("alternativePassword", "");
			currentPassword = editPassword.getText().toString();
			if(currentPassword.equals(password)) {
				startActivity(new Intent(getApplicationContext(), chooseYourPassword.class));
				finish();
			} else {
				// On a wrong entry the field is cleared and the activity stays open for another
				// attempt.
				viewConfirm.setText(tryAgain);
				editPassword.setText("");
			}
		} else {
			if (editPassword.getText().toString().equals(choosePassword)) {
				// commit() writes synchronously, so the new value is stored before the summary is
				// updated and the screen closes.
				preference.edit().putString("alternativePassword", choosePassword).commit();
				SettingMore.prfAlternativePassword.setSummary("");
				finish();
				
			} else {
				viewConfirm.setText(passwordTidakSama);
				editPassword.setText("");
			}
		}
	}

	private void string() {
		tryAgain = getString(R.string.tryAgain);
		passwordTidakSama = getString(R.string.passwordDontMatch);
	}

	
}
