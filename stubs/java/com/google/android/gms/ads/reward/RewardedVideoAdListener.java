// Stand-in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAdListener (19.x API;
// the registry does not serve play-services-ads): the callbacks of the stand-in RewardedVideoAd.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
