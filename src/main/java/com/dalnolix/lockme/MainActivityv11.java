package com.dalnolix.lockme;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The lock screen itself, shown in MainScreen's content_frame: a long press on the fingerprint
 * unlocks, the button opens the emergency dialer, and MainScreen hands it the keys.
 */
public class MainActivityv11 extends Fragment {

	static InterstitialAd interstitialAd;
	/** True while the emergency dialer that this screen opened is in front; read by MyReceiver. */
	private static boolean emergencyDialer = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_activityv11, container, false);
		interstitialAd = new InterstitialAd(getActivity());
		view.findViewById(R.id.fingerscan).setOnLongClickListener(new OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				MainScreen.getVibrator().vibrate(100);
				getActivity().finish();
				return true;
			}
		});
		view.findViewById(R.id.emergencyCall).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				emergencyDialer = true;
				startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL"));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		emergencyDialer = false;
	}

	public static boolean getEmergencyDialer() {
		return emergencyDialer;
	}

	/** The volume keys change the volume; every other key is consumed, so none leaves the lock screen. */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			MainScreen.getaManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			MainScreen.getaManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}
}
