/*
 * Drives the tracking SDK through its public entry points on Robolectric activities, against a
 * local tracking server that logs each request it receives as one line. Every test points the SDK
 * at that server through a system property, then calls setConfig and onCreate (sometimes onResume)
 * and waits for a set number of logged requests. It then checks those requests, any Activity the
 * SDK started, the process kill and exit status, or the lines logged under the SDK's tag. The
 * helpers build a fixed config, run the start sequence while catching the exit, and search the
 * log.
 */
package jp.co.fentetia.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;

import com.nordemex.plex.host.sdk.SdkHost;
import com.nordemex.plex.host.sdk.TrackingServer;

import jp.co.fentetia.sdk.UTracking;
import jp.co.fentetia.sdk.UTrackingConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * UTracking through its entry points against the tracking-server stand-in: the notice request and browser visit,
 * the conversion send with the launch and resume events, and the sandbox, missing-config and failed-request paths.
 */
@RunWith(RobolectricTestRunner.class)
public class UTrackingTest {
	/**
	 * A new server is made for each test in setUp, so its requests list never carries entries from
	 * an earlier test.
	 */
	private TrackingServer server;

	@Before
	public void setUp() throws Exception {
		server = new TrackingServer();
		// start(0) picks a free port; its returned address is stored under
		// Preferences.serverProperty, which Preferences.serverUrl reads, and tearDown clears it
		// again.
		System.setProperty(Preferences.serverProperty, server.start(0));
		// Prepares each test's device: fresh process state, an installed browser package for the
		// notice to open, and a battery broadcast.
		SdkHost.newProcess();
		SdkHost.installBrowser("com.android.browser");
		SdkHost.batteryBroadcast();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(Preferences.serverProperty);
	}

	@Test
	public void noticeOpensBrowserAndEndsApp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With USE_SANDBOX off, onCreate sends the notice request and, on its answer, opens the
		// browser and ends the app.
		int exit = start(activity, config(false));

		// The notice carries ad, app token, uid and an empty tid, in that order.
		assertEquals("notice ad=startup&apptoken=T1&uid=U1&tid=", server.requests.get(0));
		Intent browserIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browserIntent.getAction());
		assertEquals("com.android.browser", browserIntent.getComponent().getPackageName());
		Uri uri = browserIntent.getData();
		assertTrue(uri.toString().startsWith("https://tracking.example/sb/app/init?data="));
		// The data parameter is Base64 of the query the SDK built; it repeats the notice fields
		// and adds an empty adid after uid.
		String data = new String(Base64.decode(uri.getQueryParameter("data"), Base64.DEFAULT));
		assertTrue(data, data.startsWith("ad=startup&apptoken=T1&uid=U1&adid=&tid="));
		assertTrue(activity.isFinishing());
		// Ending the app is checked three ways: the Activity finishes, the process is killed, and
		// start() caught exit status 10.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(10, exit);
	}

	@Test
	public void deepLinkStartSendsConversionAndEvents() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(10, start(first, config(false)));
		// The first start must have opened the browser; newProcess then resets process state
		// before the deep-link start.
		assertNotNull(shadowOf(first).getNextStartedActivity()); // the browser
		SdkHost.newProcess();

		// the browser comes back by the deep link
		Intent deepLink = new Intent(Intent.ACTION_VIEW,
				Uri.parse(TrackingServer.deepLink + "?service=1&result=0&sessionid=S9&mopoa=M9"));
		// The deep link carries sessionid S9 and mopoa M9, which must reappear in the conversion
		// and log requests below.
		Activity activity = Robolectric.buildActivity(Activity.class, deepLink).setup().get();
		UTracking.setConfig(config(false));
		UTracking.onCreate(activity);
		// Calling onResume right after onCreate must still give exactly one active event, which
		// the size check below enforces.
		UTracking.onResume(activity); // right after, as in the Activity lifecycle
		// Four requests in all: the notice from the first start plus the action, start and active
		// requests of this one.
		SdkHost.settle(server.requests, 4);

		String requests = server.requests.toString();
		assertTrue(requests, server.requests.contains("action cx=P1&mopoa=M9"));
		assertTrue(requests, server.requests.contains("log event=start uid=U1 sessionid=S9"));
		assertTrue(requests, server.requests.contains("log event=active uid=U1 sessionid=S9"));
		assertEquals(requests, 4, server.requests.size());
		// A deep-link start sends its conversion instead of opening the browser again.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sandboxSendsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With USE_SANDBOX on, neither onCreate nor onResume sends or starts anything; only a
		// SANDBOX line is logged.
		start(activity, config(true));
		UTracking.onResume(activity);

		assertTrue(server.requests.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("SANDBOX"));
	}

	@Test
	public void missingConfigSendsNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// onCreate runs before any setConfig, then start() runs with an empty app token; neither
		// call may send a request, and the token error must be logged.
		UTracking.onCreate(activity); // before setConfig
		UTrackingConfig config = config(false);
		config.APP_TOKEN = "";
		start(activity, config);

		assertTrue(server.requests.isEmpty());
		assertTrue(logged("ERROR_APP_TOKEN"));
	}

	@Test
	public void failedNoticeRequestOpensNoBrowser() {
		// Overrides the address set in setUp so the notice request cannot connect; tearDown still
		// clears the property.
		System.setProperty(Preferences.serverProperty, "http://127.0.0.1:1"); // nothing listens there
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		start(activity, config(false));

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(logged("notice request failed"));
		// A failed notice leaves the notice due, so it is requested again on the next start.
		assertTrue(Preferences.isNoticeDue(activity)); // asked again on the next start
	}

	/** two device-info requests at once: each caller gets the info of its own context */
	@Test
	public void eachDeviceInfoRequestGetsItsOwn() {
		// Both requests are started before either is awaited; only the Activity context yields
		// bitsPerPixel, which tells the two answers apart.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> ready = new ArrayList<String>();
		DeviceInfo.create(activity, new DeviceInfo.ReadyCallback() {
			@Override
			public void onInfoReady(DeviceInfo info) {
				ready.add("activity " + (info.bitsPerPixel != null));
			}
		});
		DeviceInfo.create(activity.getApplicationContext(), new DeviceInfo.ReadyCallback() {
			@Override
			public void onInfoReady(DeviceInfo info) {
				ready.add("application " + (info.bitsPerPixel != null));
			}
		});
		SdkHost.settle(ready, 2);

		assertTrue(ready.toString(), ready.contains("activity true") && ready.contains("application false"));
	}

	/** the SDK's HTTP: a JSON body goes up as UTF-8, and a redirect answers with its Location as it stands */
	@Test
	public void postsUtf8AndReadsRedirectLocation() throws Exception {
		// A non-ASCII uid checks that the JSON body goes up and comes back as UTF-8.
		String uid = "\u30e6\u30fc\u30b6\u30fc";
		SdkUtils.readResponse(SdkUtils.openPostConnection(Preferences.serverUrl(Constants.logUrl),
				"[{\"event\":\"start\",\"uid\":\"" + uid + "\",\"sessionid\":\"S1\"}]"));
		assertEquals("log event=start uid=" + uid + " sessionid=S1", server.requests.get(0));

		// The init URL answers with a redirect; readResponse returns its Location header unchanged
		// under Constants.locationHeader.
		String data = Base64.encodeToString("uid=U1".getBytes("UTF-8"), Base64.NO_WRAP);
		JSONObject answer = SdkUtils.readResponse(SdkUtils.openGetConnection(Preferences.serverUrl(Constants.initUrl) + "?data=" + data));
		assertEquals(TrackingServer.deepLink + "?service=1&result=0&sessionid=session1&mopoa=mopoa1", answer.getString(Constants.locationHeader));
	}

	/**
	 * Fixed uid U1, token T1 and program code P1, the values the request assertions expect;
	 * sandbox sets USE_SANDBOX.
	 */
	private static UTrackingConfig config(boolean sandbox) {
		UTrackingConfig config = new UTrackingConfig();
		config.UID = "U1";
		config.APP_TOKEN = "T1";
		config.PROGRAM_CODE = "P1";
		config.USE_SANDBOX = sandbox;
		return config;
	}

	/**
	 * UTracking.setConfig and onCreate, then the SDK's work; returns the status of the System.exit it called, or -1.
	 */
	private int start(final Activity activity, UTrackingConfig config) {
		// setConfig runs outside holdingExit, so only onCreate and the wait run where an exit is
		// caught and its status returned.
		UTracking.setConfig(config);
		return SdkHost.holdingExit(new Runnable() {
			@Override
			public void run() {
				UTracking.onCreate(activity);
				// The same one-request wait also runs in tests that expect nothing to be sent;
				// those tests then assert the log is empty.
				SdkHost.settle(server.requests, 1);
			}
		});
	}

	private static boolean logged(String text) {
		// Only entries under Constants.logTag are searched, and any part of a message may match.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Constants.logTag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
