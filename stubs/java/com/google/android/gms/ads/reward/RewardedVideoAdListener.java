package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener: the events of a rewarded video.
 */
public interface RewardedVideoAdListener {

	/** 読込完了 */
	void onRewardedVideoAdLoaded();

	/** 表示 */
	void onRewardedVideoAdOpened();

	/** 再生開始 */
	void onRewardedVideoStarted();

	/** 閉じた */
	void onRewardedVideoAdClosed();

	/** 報酬 */
	void onRewarded(RewardItem rewardItem);

	/** アプリ離脱 */
	void onRewardedVideoAdLeftApplication();

	/** 読込失敗 */
	void onRewardedVideoAdFailedToLoad(int errorCode);

	/** 再生完了 */
	void onRewardedVideoCompleted();
}
