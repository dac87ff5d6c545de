package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' AdActivity, the full-screen activity a rewarded video plays in:
 * it plays the shown ad through at once and closes, so the app's screen below pauses and resumes as
 * around a real ad.
 */
public class AdActivity extends Activity {

	/** 再生する広告 */
	public static RewardedVideoAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RewardedVideoAd playing = ad;
		ad = null;
		if (playing != null) {
			playing.play();
		}
		finish();
	}
}
