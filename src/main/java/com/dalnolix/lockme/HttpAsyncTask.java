package com.dalnolix.lockme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

/**
 * The daily update check that startRepeating runs: fetches the JSON at the given URL and, where
 * its versionCode is higher than the installed one, posts a notification that opens the app's
 * store page. A check that got an answer stores "cekDate", so later alarms that day skip it.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

	private Context context;

	public HttpAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(String result) {
		// No answer: nothing is stored, so the next alarm asks again.
		if (result == null) {
			return;
		}
		int versionCode;
		int installed;
		try {
			versionCode = new JSONObject(result).getInt("versionCode");
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (JSONException | NameNotFoundException e) {
			return;
		}
		if (versionCode > installed) {
			Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.updateAvailable))
					.setContentIntent(PendingIntent.getActivity(context, 0, market, 0))
					.setAutoCancel(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel("update", context.getString(R.string.updateAvailable), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("update");
			}
			manager.notify(1, builder.getNotification());
		}
		String curDate = new SimpleDateFormat("yyyy-MMM-dd").format(Calendar.getInstance().getTime());
		context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE).edit()
				.putString("cekDate", curDate).commit();
	}
}
