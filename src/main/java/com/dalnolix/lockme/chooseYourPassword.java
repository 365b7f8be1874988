/*
 * Lets the user type a new password of at least four characters and hands it to the
 * ConfirmYourassword screen. onCreate picks a theme by API level, finds the views, loads the
 * messages and wires the listeners. A text watcher turns the continue button on only from four
 * characters up. The continue button and the keyboard's "next" action both call next(), which
 * sends the typed text in the "choosePassword" extra. A static flag, readable through
 * isServiceStart, is true from onCreate until onDestroy.
 */
package com.dalnolix.lockme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class chooseYourPassword extends Activity {
	/**
	 * Static, so it is shared by every instance of this screen; onCreate sets it and onDestroy
	 * clears it.
	 */
	private static boolean serviceStart = false;
	/**
	 * Read once in onCreate from the field's starting text, so later typing does not change it.
	 */
	private static String choosePassword = null;
	private TextView viewConfirm;
	private EditText editPassword;
	private Button btnOk;
	private Button btnCancel;
	private String passwordMust;
	private String touchContinue;
	private String tryAgain;
	private Intent intent;
	protected String currentPassword;
	protected String password;
	private SharedPreferences preference;
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			setTheme(android.R.style.Theme_DeviceDefault);
	    }
	    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
		    setTheme(android.R.style.Theme_Holo);
	    }
	    else{
		    setTheme(android.R.style.Theme);
	    }
		super.onCreate(savedInstanceState);
	    preference = getSharedPreferences(this.getPackageName()+"_preferences", MODE_PRIVATE);	
		setContentView(R.layout.choose_your_assword);
		editPassword = (EditText) findViewById(R.id.chooseEditPassword);
		viewConfirm = (TextView) findViewById(R.id.chooseViewChoose);
		btnOk = (Button) findViewById(R.id.chooseBtnContinue);
		btnCancel = (Button) findViewById(R.id.chooseBtnCancel);
		// Must run before any listener can fire, or the hint text would be null.
		string();
		setServiceStart(true);
		choosePassword = editPassword.getText().toString();
		editPassword.setOnEditorActionListener(new OnEditorActionListener(
				) {
			@Override
			public boolean onEditorAction(
					TextView v, 
					int actionId, 
					KeyEvent event) {
				// Returning false below still lets the editor handle the action itself.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					next();
				}
				return false;
			}
		});
		editPassword.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, "abc" (length 3) shows the length hint and disables the button,
				// while "abcd" enables it.
				if(editPassword.length()>=4){
					viewConfirm.setText(touchContinue);
					btnOk.setEnabled(true);
				}else{
					viewConfirm.setText(passwordMust);
					btnOk.setEnabled(false);
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}			
			@Override
			public void afterTextChanged(Editable s) {			
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				next();		
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static String getChoosePassword() {
		return choosePassword;
	}
	public static boolean isServiceStart() {
		return serviceStart;
	}
	public void setServiceStart(boolean serviceStart) {
		chooseYourPassword.serviceStart = serviceStart;
	}
	protected void next() {
		// The live field text is sent, not the static value captured in onCreate.
		intent = new Intent(getApplicationContext(), ConfirmYourassword.class);
		intent.putExtra("choosePassword", editPassword.getText().toString());
		startActivity(intent);
		// Finishing here means going back from the confirm screen does not return to this one.
		finish();		
	}
	private void string() {
		passwordMust = getString(R.string.passwordMustBeAt);
		touchContinue = getString(R.string.touchNextWhenDone);
	}	
	@Override
	public void onDestroy(){
		// Cleared before super.onDestroy so the static flag stops reporting this screen as open.
		setServiceStart(false);
		super.onDestroy();
	}
}
