/*
 * Tests the reward SDK on a Robolectric Activity against a local HTTPS ad server. setUp starts the
 * server and stores its address in the system property that GreeRewardUtil reads. It trusts the
 * server's certificate and sets an interstitial layout as the Activity content, with a listener
 * that records appear and close into heard. The interstitial tests load the ad page and then use
 * the close button or page links. The HTTP tests fetch paths directly, and the last test waits on
 * a latch for the advertising-id callback.
 */
package net.talveren.reward.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.nordemex.plex.host.sdk.RewardAdServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The reward SDK: the interstitial in an Activity (appear, close button, the page's close and ad links), the HTTPS
 * client against the ad-server stand-in (and a failed request), and the advertising id failing without Play services.
 */
@RunWith(RobolectricTestRunner.class)
public class GreeRewardTest {
	private RewardAdServer server;
	private Activity activity;
	private GreeRewardInterstitialLayout layout;
	/**
	 * Listener events in arrival order; the tests compare its whole text, so both order and count
	 * matter.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new RewardAdServer();
		System.setProperty(GreeRewardUtil.serverProperty, server.start(0));
		// Lets the client's HTTPS calls accept this server's certificate.
		server.trustCertificate();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new GreeRewardInterstitialLayout(activity, 0);
		layout.setListener(new GreeAdsRewardListener() {
			@Override
			public void onGreeAdsRewardInterstitialViewDidAppear() {
				heard.add("appear");
			}

			@Override
			public void onGreeAdsRewardInterstitialViewWillClose() {
				heard.add("close");
			}
		});
		activity.setContentView(layout);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(GreeRewardUtil.serverProperty);
	}

	@Test
	public void adAppearsAndCloseButtonFinishes() {
		// The page is loaded as data with the SDK domain as base URL, so links in it resolve
		// against that domain.
		layout.loadAd(RewardAdServer.adHtml, null);
		WebView webView = layout.promotionWebView;
		assertEquals(RewardAdServer.adHtml, shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertEquals(GreeRewardUtil.getDomain(), shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(300, webView.getLayoutParams().width); // portrait box, density 1

		((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("[appear, close]", heard.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageLinksOpenBrowserOrClose() {
		layout.loadAd(RewardAdServer.adHtml, null);
		WebView webView = layout.promotionWebView;
		// The WebView client is called directly; a link outside the SDK domain opens an
		// ACTION_VIEW intent with the same URL.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example/item");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://shop.example/item", browser.getDataString());

		// A /close link on the SDK domain ends the ad the same way the close button does.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, GreeRewardUtil.getDomain() + "/close");
		assertEquals("[appear, close]", heard.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void httpClientFetchesAd() throws Exception {
		GreeHttpClient client = new GreeHttpClient();
		GreeHttpClient.HttpResponse response = client.execute(new GreeHttpClient.HttpRequest(GreeRewardUtil.getDomain() + "/ad"));
		assertEquals(200, response.getResponseCode());
		// readBody gives the page followed by one newline.
		assertEquals(RewardAdServer.adHtml + "\n", response.readBody());
		response.disconnect();
		// The server saw exactly one request, a GET of /ad.
		assertEquals("[GET /ad]", server.requests.toString());

		// with the debug log on, the logged body is still there for the caller
		ShadowLog.setLoggable(LogConfig.tag, Log.DEBUG);
		// A second fetch with the same client checks that DEBUG logging for LogConfig.tag leaves
		// readBody's text unchanged.
		response = client.execute(new GreeHttpClient.HttpRequest(GreeRewardUtil.getDomain() + "/ad"));
		assertEquals(RewardAdServer.adHtml + "\n", response.readBody());
		response.disconnect();
	}

	@Test
	public void httpClientFailedRequests() throws Exception {
		GreeHttpClient client = new GreeHttpClient();
		GreeHttpClient.HttpResponse response = client.execute(new GreeHttpClient.HttpRequest(GreeRewardUtil.getDomain() + "/none"));
		// A 404 still returns a response rather than throwing, and its body can be read.
		assertEquals(404, response.getResponseCode());
		assertEquals("not found\n", response.readBody());
		try {
			// Only a refused connection throws IOException; fail() catches the case where execute
			// returns instead.
			client.execute(new GreeHttpClient.HttpRequest("https://127.0.0.1:1/ad")); // nothing listens there
			fail();
		} catch (IOException e) {
			// connection refused
		}
	}

	@Test
	public void advertisingIdFailsWithoutPlayServices() throws Exception {
		// The test waits up to five seconds on the latch, which each callback counts down once.
		final CountDownLatch done = new CountDownLatch(1);
		AdvertisingIdManager manager = new AdvertisingIdManager(activity, new AdvertisingIdManager.AdvertisingIdManagerListener() {
			@Override
			public void onRequestIDFAComplete(Info adInfo) {
				heard.add("complete");
				done.countDown();
			}

			@Override
			public void onRequestIDFAFailed() {
				heard.add("failed");
				done.countDown();
			}
		});
		manager.requestAdvertisingId();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Without Play services only the failure callback runs and no id is kept.
		assertEquals("[failed]", heard.toString());
		assertNull(manager.getAdvertisingId());
	}
}
