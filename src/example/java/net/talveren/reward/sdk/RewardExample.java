/*
 * Fetches an ad page over HTTPS from a RewardAdServer with the SDK's GreeHttpClient, shows it in
 * GreeRewardInterstitialLayout inside an Activity built by Robolectric, and clicks its close
 * button. Because Robolectric builds the Activity itself, the fetched HTML passes to it through
 * the static adHtml field. The listener set in onCreate prints when the ad appears and when its
 * view will close.
 */
package net.talveren.reward.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nordemex.plex.host.sdk.RewardAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The reward interstitial in an app's Activity, with an ad fetched from the ad-server stand-in, under Robolectric.
 * Run: mvn -q test-compile exec:exec@reward-example
 */
@RunWith(RobolectricTestRunner.class)
public class RewardExample {
	/**
	 * Must be set before AdActivity is built, because onCreate loads whatever it holds.
	 */
	static String adHtml;

	/**
	 * An Activity showing the ad full screen and listening to it.
	 */
	public static class AdActivity extends Activity {
		/**
		 * Kept on the Activity so run can reach the WebView and the close button afterwards.
		 */
		GreeRewardInterstitialLayout layout;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			layout = new GreeRewardInterstitialLayout(this, 0);
			layout.setListener(new GreeAdsRewardListener() {
				@Override
				public void onGreeAdsRewardInterstitialViewDidAppear() {
					System.out.println("   listener: the ad appeared");
				}

				@Override
				public void onGreeAdsRewardInterstitialViewWillClose() {
					System.out.println("   listener: the ad view will close");
				}
			});
			setContentView(layout);
			layout.loadAd(adHtml, null);
		}
	}

	@Test
	public void run() throws Exception {
		RewardAdServer server = new RewardAdServer();
		String address = server.start(0);
		// The server's certificate is trusted before the first HTTPS request goes out.
		server.trustCertificate();
		System.setProperty("greereward.server", address);
		System.out.println("ad server stand-in at " + address);

		System.out.println("\n1. The SDK's HTTPS client fetches an ad.");
		GreeHttpClient.HttpResponse response = new GreeHttpClient().execute(new GreeHttpClient.HttpRequest(GreeRewardUtil.getDomain() + "/ad"));
		adHtml = response.readBody();
		System.out.println("   " + response.getResponseCode() + " " + adHtml.trim());
		response.disconnect();

		System.out.println("\n2. The Activity shows it in GreeRewardInterstitialLayout.");
		AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
		// The shadow records the last loadDataWithBaseURL call, which shows the HTML reached the
		// WebView.
		System.out.println("   the WebView has the ad, base URL "
				+ Shadows.shadowOf(activity.layout.promotionWebView).getLastLoadDataWithBaseURL().baseUrl);

		System.out.println("\n3. The user taps the close button.");
		((ViewGroup) activity.layout.getChildAt(0)).getChildAt(1).performClick();
		System.out.println("   Activity finishing: " + activity.isFinishing());
		server.stop();
	}
}
