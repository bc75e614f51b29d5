// Stand-in for play-services-ads' com.google.android.gms.ads.MobileAds (the registry does not serve
// play-services-ads). There is no ad network here: initialize and setAppMuted change nothing, and the
// rewarded-video singleton is the stand-in RewardedVideoAd, which reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
