/*
 * Hosts the lock screen. Window flags let it show over the keyguard, the MainActivityv11 fragment
 * fills the content frame, and two side drawers hold apps. Favorites are stored under "f_list" as
 * comma-joined activity class names. setLeftDrawer lists the launcher activities in that list and
 * setAllInstaled lists the rest, and simpan rebuilds both drawers after every change. Edit mode
 * swaps the add icon for a save icon, and while it lasts tapping a favorite removes it instead of
 * launching it. setFrame caches system services, screen size and context in static fields that
 * other classes read through the static getters, and key events are forwarded to MainActivityv11.
 */
package com.dalnolix.lockme;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MainScreen extends ActionBarActivity {
	
	private static AudioManager aManager;
	private static Vibrator vibrator;
	private static int height;
	private static int width;
	private static TelephonyManager telephonyManager;
	private static Context context;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList, mDrawerListInstaled;
	private navigationDrawerAdapter adapter;
	private List<ResolveInfo> list, listInstaled;
	private LinkedList<String> favoriteList;
	private navigationDrawerAdapter_title adapterInstaled;
	private RelativeLayout relayDrawer, relayDrawerInstaled;
	private Intent intentLeftDrawer;
	private ImageView addToList, imageSaveToList;
	private SharedPreferences prf;
	private EditText dialogConfirmPasswordEditText;
	protected DialogInterface dialogInterface;
	protected String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are added before super.onCreate and setContentView so they apply when
		// the window is first shown over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);

		super.onCreate(savedInstanceState);
		
		getSupportActionBar().hide();
		
			setContentView(R.layout.activity_main_v11);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Hides the action bar again whenever the drawer layout loses focus,
						// keeping the screen full.
						getSupportActionBar().hide();
					}
					
				}
			});

			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_instaled, GravityCompat.END);
			
			// Must run before both drawer builders, because each filters the launcher list against
			// favoriteList.
			getYangHarusAda();

			setLeftDrawer();
			
			setAllInstaled();
			
			setFrame();
			
			// The fragment is committed after setFrame, so the static getters already hold values
			// when MainActivityv11 reads them.
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, new MainActivityv11())
			.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The all-apps drawer is locked closed against user swipes; the code opens it through
		// openDrawer only after the password check passes.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, relayDrawerInstaled);
	}
	
	private void getYangHarusAda(){
		prf = getSharedPreferences(getPackageName()+"_preferences", MODE_PRIVATE);
		String serializedInstaled = prf.getString("f_list", "");
	    if (serializedInstaled != null) {
	        // TextUtils.split returns an empty array for "", so an empty preference gives an empty
	        // list; for example, "a.Main,b.Home" gives [a.Main, b.Home].
	        favoriteList = new LinkedList<String>(Arrays.asList(TextUtils.split(serializedInstaled, ",")));
	    } else {
	        favoriteList = new LinkedList<String>();
	    }
	}

	/**
	 * Builds the right-hand drawer from every launcher activity not already a favorite. It queries
	 * the package manager again on each call, so newly installed apps appear after the next
	 * rebuild.
	 */
	private void setAllInstaled() {
		relayDrawerInstaled = (RelativeLayout) findViewById(R.id.relayDrawerInstaled); 
		mDrawerListInstaled = (ListView) findViewById(R.id.left_drawer_instaled);
		Intent intentInstaled = new Intent(Intent.ACTION_MAIN);
		intentInstaled.addCategory(Intent.CATEGORY_LAUNCHER);
		listInstaled = getPackageManager().queryIntentActivities(intentInstaled, 0);
        Iterator<ResolveInfo> itrInstaled = listInstaled.iterator();
        while (itrInstaled.hasNext())
        {
            ResolveInfo elementInstaled = itrInstaled.next();
            // Matching uses the activity class name only, not the package, so any activity with a
            // listed class name counts as a favorite.
            if(favoriteList.contains(elementInstaled.activityInfo.name)){
            	itrInstaled.remove();
            }
        } 

		adapterInstaled = new navigationDrawerAdapter_title(getApplicationContext(), R.layout.navigation_drawer_list_row_title, listInstaled);
	    mDrawerListInstaled.setAdapter(adapterInstaled);
	    mDrawerListInstaled.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Re-reads f_list before appending so the stored list, not a possibly stale
				// in-memory copy, is extended and written back. A tapped entry can't already be a
				// favorite because the filter above removed favorites from this list.
				ResolveInfo	infoInstaled = listInstaled.get(position);
    	        String serializedInstaled = prf.getString("f_list", "");
    		    if (serializedInstaled != null) {
    		        favoriteList = new LinkedList<String>(Arrays.asList(TextUtils.split(serializedInstaled, ",")));
    		    } else {
    		        favoriteList = new LinkedList<String>();
    		    }
    		    favoriteList.add(infoInstaled.activityInfo.name);
    		    prf.edit().putString("f_list", TextUtils.join(",", favoriteList)).commit();
    		    simpan();
			}
		});
}

	/**
	 * Rebuilds both drawers, new adapters and listeners included, so each change to f_list shows
	 * up in both lists at once.
	 */
	protected void simpan() {
		setAllInstaled();
		setLeftDrawer();
	}
	private void setLeftDrawer() {
		relayDrawer = (RelativeLayout) findViewById(R.id.relayDrawer); 
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		addToList = (ImageView) findViewById(R.id.imageView1);
		addToList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Caches the stored password in the field that dialogConfirmPasswordDone compares
				// against, so this click must run before that check.
				password = prf.getString("alternativePassword", "");
				// While the password is still the seeded default, edit mode opens without a
				// prompt.
				if (password.equals("dalnolix")) {
					setAllInstaled();
					mDrawerLayout.openDrawer(relayDrawerInstaled);
					setelFormasiLeftDrawer();
				} else {
					showDialogConfirmPassword();
				}
			}

		});
		imageSaveToList = (ImageView) findViewById(R.id.imageSaveToList);
		intentLeftDrawer = new Intent(Intent.ACTION_MAIN);
		intentLeftDrawer.addCategory(Intent.CATEGORY_LAUNCHER);
		list = getPackageManager().queryIntentActivities(intentLeftDrawer, 0);
        Iterator<ResolveInfo> itr = list.iterator();
        while (itr.hasNext())
        {
            ResolveInfo element = itr.next();
            // Keeps only favorites; the drawer order follows the package manager's result, not the
            // order stored in f_list.
            if(!favoriteList.contains(element.activityInfo.name)){
            	itr.remove();
            }
        } 

		adapter = new navigationDrawerAdapter(getApplicationContext(), R.layout.navigation_drawer_list_row, list, imageSaveToList);
	    mDrawerList.setAdapter(adapter);
	    
	    mDrawerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// The save icon being visible is the only marker of edit mode, so here a tap
				// removes the favorite instead of launching it.
				if(imageSaveToList.getVisibility() == View.VISIBLE) {
					 ResolveInfo info = list.get(position);
					 favoriteList.remove(info.activityInfo.name);
   					 prf.edit().putString("f_list", TextUtils.join(",", favoriteList)).commit();
   					 simpan();
				}else {
					 ResolveInfo info = list.get(position);
					 String packageName = info.activityInfo.packageName;
					 String name = info.activityInfo.name;
					 Intent i = new Intent();
				     i.setComponent(new ComponentName(packageName, name));
				     if (i != null) {
				    	 mDrawerLayout.closeDrawer(relayDrawer);
				    	 startActivity(i);
				    }
				}
			  }
			
			
		});
	    mDrawerList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A long press also enters edit mode, the same as the add icon.
				setelFormasiLeftDrawer();
				return false;
			}
		});
	}
	/**
	 * The positive button is given a null listener at build time and its real listener after
	 * show(), because getButton only returns the button once the dialog is shown. Overriding it
	 * this way also stops the dialog from closing itself on a wrong password.
	 */
	protected void showDialogConfirmPassword() {
		LayoutInflater li = getLayoutInflater();
		View dialoglayout = li.inflate(R.layout.confirm_password_dialog, null);
		dialogConfirmPasswordEditText = (EditText)dialoglayout.findViewById(R.id.dialogConfirmPasswordEditText);
		AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder
                   .setTitle(getString(R.string.confirmYourPassword))
                   .setPositiveButton(getString(R.string.ok), null)
                  .setView(dialoglayout);
        final AlertDialog levelDialog = builder.create();
	    levelDialog.show();
	    levelDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInterface = levelDialog;
				dialogConfirmPasswordDone();
			}
		});
	}
	/**
	 * Compares against the password field cached by the add-icon click; a match dismisses the
	 * dialog and enters edit mode, and a mismatch clears the text and shows an error.
	 */
	protected void dialogConfirmPasswordDone() {
		if (dialogConfirmPasswordEditText.getText().toString().equals(password)) {
			dialogInterface.dismiss();
			setAllInstaled();
			mDrawerLayout.openDrawer(relayDrawerInstaled);
			setelFormasiLeftDrawer();
		} else {
			dialogConfirmPasswordEditText.setError(getString(R.string.tryAgain));
			dialogConfirmPasswordEditText.setText("");
		}
		
	}

	private void setelFormasiLeftDrawer() {
		// INVISIBLE keeps the add icon's layout space while hidden; leaving edit mode restores it
		// and sets the save icon to GONE.
		addToList.setVisibility(View.INVISIBLE);
		imageSaveToList.setVisibility(View.VISIBLE);
		setLeftDrawer();
		// Pressing the save icon leaves edit mode on ACTION_DOWN and shows the interstitial ad if
		// one is loaded. Returning true consumes every touch event on the icon.
		imageSaveToList.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                	setelFormasiLeftDrawerSepertiSemula();
                	if (MainActivityv11.interstitialAd.isLoaded()) {
                		MainActivityv11.interstitialAd.show();
					}
                }return true;
		}
	});
	}

	protected void setelFormasiLeftDrawerSepertiSemula() {
		addToList.setVisibility(View.VISIBLE);
		imageSaveToList.setVisibility(View.GONE);
		mDrawerLayout.closeDrawer(relayDrawerInstaled);
		simpan();
	}

	/**
	 * Fills the static fields; until onCreate reaches this call, the static getters return null or
	 * 0.
	 */
	private void setFrame() {
		aManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        height  = getWindowManager().getDefaultDisplay().getHeight();
        width = getWindowManager().getDefaultDisplay().getWidth();
		telephonyManager = (TelephonyManager)  getSystemService(TELEPHONY_SERVICE);
		context = getApplicationContext();
	}


	public static AudioManager getaManager() {
		return aManager;
	}
	/**
	 * The instance setters overwrite the shared statics, so the new value is seen by every reader
	 * of the static getters.
	 */
	public void setaManager(AudioManager aManager) {
		MainScreen.aManager = aManager;
	}

	public static Vibrator getVibrator() {
		return vibrator;
	}
	public void setVibrator(Vibrator vibrator) {
		MainScreen.vibrator = vibrator;
	}
	public static int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		MainScreen.height = height;
	}
	public static int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		MainScreen.width = width;
	}
	public static TelephonyManager getTelephonyManager() {
		return telephonyManager;
	}
	public void setTelephonyManager(TelephonyManager telephonyManager) {
		MainScreen.telephonyManager = telephonyManager;
	}
	public static Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		MainScreen.context = context;
	}
	/**
	 * Neither key override calls super, so every key, Back included, goes only to MainActivityv11
	 * and the activity's own key handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 MainActivityv11.onKeyDown(keyCode, event);
		return true; 
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 MainActivityv11.onKeyUp(keyCode, event);
		 return true;
	}

}
