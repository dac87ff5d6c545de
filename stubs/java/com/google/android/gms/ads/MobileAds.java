package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' MobileAds (the ad service is not usable here): initialising does
 * nothing, and the rewarded video is the local stand-in of RewardedVideoAd.
 */
public class MobileAds {

	/**
	 * 初期化 (何もしない)
	 */
	public static void initialize(Context context, String applicationId) {
	}

	/**
	 * 動画リワード広告取得
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd(context);
	}
}
