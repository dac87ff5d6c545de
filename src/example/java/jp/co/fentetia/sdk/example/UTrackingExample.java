/*
 * Runs an Activity that wires UTracking into onCreate and onResume through four printed steps
 * under Robolectric, against a TrackingServer started in the test whose address goes into a system
 * property. The first launch runs inside SdkHost.holdingExit and must leave a started browser
 * Intent. That Intent's path and query are requested from the server directly, and the Location
 * header it returns becomes the data of the second launch's VIEW Intent. Each step prints the
 * server's recorded requests from where the previous step left off.
 */
package jp.co.fentetia.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nordemex.plex.host.sdk.SdkHost;
import com.nordemex.plex.host.sdk.TrackingServer;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.fentetia.sdk.UTracking;
import jp.co.fentetia.sdk.UTrackingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * UTracking in an app's Activity, against the tracking-server stand-in, under Robolectric.
 * Run: mvn -q test-compile exec:exec@utracking-example
 */
@RunWith(RobolectricTestRunner.class)
public class UTrackingExample {
	/**
	 * Read by each TrackedActivity.onCreate; it is false by default for steps 1 to 3 and set true
	 * just before step 4 builds its Activity.
	 */
	static boolean sandbox;

	/**
	 * An Activity set up for UTracking: setConfig and onCreate in onCreate, onResume in onResume.
	 */
	public static class TrackedActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The config is built and passed on every onCreate, before UTracking.onCreate, so each
			// new Activity carries the current sandbox value.
			UTrackingConfig config = new UTrackingConfig();
			config.UID = "user-0001";
			config.APP_TOKEN = "example-app-token";
			config.PROGRAM_CODE = "example-program";
			config.USE_SANDBOX = sandbox;
			UTracking.setConfig(config);
			UTracking.onCreate(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			UTracking.onResume(this);
		}
	}

	@Test
	public void run() throws Exception {
		final TrackingServer server = new TrackingServer();
		String address = server.start(0);
		System.setProperty("utracking.server", address);
		System.out.println("tracking server stand-in at " + address);
		SdkHost.installBrowser("com.android.browser");
		SdkHost.batteryBroadcast();

		System.out.println("\n1. First start: UTracking asks for the notice, opens the browser and ends the app.");
		final ActivityController<TrackedActivity> first = Robolectric.buildActivity(TrackedActivity.class);
		int exit = SdkHost.holdingExit(new Runnable() {
			@Override
			public void run() {
				first.setup();
				SdkHost.settle(server.requests, 1);
			}
		});
		print(server, 0);
		// Read from the first Activity's shadow; its data URI feeds step 2.
		Intent browserIntent = shadowOf(first.get()).getNextStartedActivity();
		System.out.println("   browser Intent: " + browserIntent.getAction() + " " + browserIntent.getComponent().getPackageName()
				+ " " + browserIntent.getData());
		System.out.println("   app ended: finishing=" + first.get().isFinishing() + ", System.exit(" + exit + ")");

		System.out.println("\n2. The browser visits that URL; the server sends it back to the app by its deep link.");
		Uri uri = browserIntent.getData();
		// Only the encoded path and query of the browser URI are kept and put after the server's
		// address, so the request reaches the TrackingServer whatever host the URI names.
		HttpURLConnection browser = (HttpURLConnection) new URL(address + uri.getEncodedPath() + "?" + uri.getEncodedQuery()).openConnection();
		// Kept off so the response's own Location header can be read; getHeaderField connects
		// implicitly.
		browser.setInstanceFollowRedirects(false);
		String deepLink = browser.getHeaderField("Location");
		browser.disconnect();
		print(server, 1);
		System.out.println("   deep link: " + deepLink);

		System.out.println("\n3. The app starts again from the deep link: conversion, launch and resume events,"
				+ " then a resume after a pause.");
		SdkHost.newProcess();
		ActivityController<TrackedActivity> second =
				Robolectric.buildActivity(TrackedActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink))).setup();
		// The counts given to settle are totals of the whole request list: 5 after the deep-link
		// start, then 6 after the pause and resume.
		SdkHost.settle(server.requests, 5);
		second.pause().resume();
		SdkHost.settle(server.requests, 6);
		print(server, 2);

		System.out.println("\n4. With USE_SANDBOX true nothing is sent.");
		SdkHost.newProcess();
		sandbox = true;
		// Taken before the launch so the printed figure covers this step's requests only.
		int before = server.requests.size();
		Robolectric.buildActivity(TrackedActivity.class).setup().pause().resume();
		SdkHost.settle(server.requests, before + 1);
		System.out.println("   requests: " + (server.requests.size() - before));
		server.stop();
	}

	private static void print(TrackingServer server, int from) {
		for (int i = from; i < server.requests.size(); i++) {
			System.out.println("   stand-in got: " + server.requests.get(i));
		}
	}
}
