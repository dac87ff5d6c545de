package net.talveren.reward.sdk;

/**
 * The app's callbacks from GreeRewardInterstitialLayout.
 */
public interface GreeAdsRewardListener {
  /**
   * The ad has been put into the view.
   */
  void onGreeAdsRewardInterstitialViewDidAppear();

  /**
   * The user closed the ad; the host Activity finishes next.
   */
  void onGreeAdsRewardInterstitialViewWillClose();
}
