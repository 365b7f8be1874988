/*
 * Runs the daily update check against a local server and checks each outcome. A newer versionCode
 * posts a notification that opens the store page and stores today's date, and that date stops a
 * second alarm the same day from asking. A lower one stores the date and posts nothing. A server
 * error or a body that is not JSON stores nothing, so each later alarm asks again.
 */
package com.dalnolix.lockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Serves the update server's stand-in on loopback; the JVM's HTTP proxy points the app's URL at it. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prf = app.getSharedPreferences("com.dalnolix.lockme_preferences", 0);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;
	private int status = 200;
	private byte[] body;

	@Before
	public void serve() throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root.
		body = Files.readAllBytes(Paths.get("stubs/cekupdate/com.dalnolix.lockme.json"));
		// Port 0 lets the system choose a free port, which is read back below for the proxy
		// setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy the request line carries the absolute URL, so the full address is
			// what gets recorded.
			requests.add(exchange.getRequestURI().toString());
			// status and body are read on each request, so a test can change the answer between
			// alarms.
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Background work runs on the calling thread, so the request is finished inside alarm().
		// onPostExecute still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		// The proxy settings are removed so that nothing after this test is routed to the stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void alarm() {
		new startRepeating().onReceive(app, new Intent(app, startRepeating.class));
		// Idling the main looper delivers the posted onPostExecute, which writes the notification
		// and cekDate.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionPostsANotificationOnceADay() {
		alarm();
		assertEquals("http://updates.example/cekupdate/com.dalnolix.lockme.json", requests.get(0));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("market://details?id=com.dalnolix.lockme",
				shadowOf(notification.contentIntent).getSavedIntent().getData().toString());
		assertEquals(new SimpleDateFormat("yyyy-MMM-dd").format(new Date()), prf.getString("cekDate", null));

		alarm();
		assertEquals(1, requests.size());
	}

	@Test
	public void postsNothingWithoutANewerVersion() {
		body = "{\"versionCode\": 1}".getBytes();
		alarm();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(new SimpleDateFormat("yyyy-MMM-dd").format(new Date()), prf.getString("cekDate", null));

		// The date is removed so that the next two alarms really make a request.
		prf.edit().remove("cekDate").commit();
		status = 500;
		alarm();
		status = 200;
		body = "not json".getBytes();
		alarm();
		// Three requests were made in all, and neither failure stored a date or posted anything.
		assertEquals(3, requests.size());
		assertEquals(0, shadowOf(notifications).size());
		assertNull(prf.getString("cekDate", null));
	}
}
