// Stand-in for play-services-ads' com.google.android.gms.ads.reward.RewardItem (the registry does not
// serve play-services-ads): the reward handed to onRewarded. The app reads none of its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
