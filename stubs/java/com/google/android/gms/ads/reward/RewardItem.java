package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem: the reward of a watched video (the app reads none of it).
 */
public interface RewardItem {
}
