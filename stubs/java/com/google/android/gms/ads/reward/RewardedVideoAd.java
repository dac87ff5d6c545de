package com.google.android.gms.ads.reward;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd (no ad server here): loadAd reports the ad loaded at
 * once; show opens AdActivity over the app, which plays it through, reporting opened, started,
 * completed, rewarded and closed in that order, after which a new load is needed.
 */
public class RewardedVideoAd {

	private final Context context;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	/**
	 * コンストラクタ
	 */
	public RewardedVideoAd(Context context) {
		this.context = context;
	}

	/**
	 * リスナ設定
	 */
	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * 読込
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	/**
	 * 読込済み判定
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 表示
	 */
	public void show() {
		loaded = false;
		AdActivity.ad = this;
		context.startActivity(new Intent(context, AdActivity.class));
	}

	/**
	 * 再生 (AdActivityから)
	 */
	public void play() {
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewardedVideoCompleted();
		listener.onRewarded(new RewardItem() {
		});
		listener.onRewardedVideoAdClosed();
	}
}
