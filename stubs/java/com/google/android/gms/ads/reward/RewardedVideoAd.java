// Stand-in for play-services-ads' com.google.android.gms.ads.reward.RewardedVideoAd (19.x API; the
// registry does not serve play-services-ads); MobileAds.getRewardedVideoAdInstance hands it out.
// No ad network exists here: loadAd reports onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
// on the main looper and isLoaded() stays false.
// Test-only switches: setTestFill(true) makes later loads succeed (onRewardedVideoAdLoaded); show() then
// opens the video (onRewardedVideoAdOpened, onRewardedVideoStarted), and finishShownAdForTest(rewarded)
// ends it (onRewardedVideoCompleted and onRewarded when rewarded, then onRewardedVideoAdClosed).
// Tests reset with setTestFill(false).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {

    private static boolean testFill;
    private static RewardedVideoAd shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd() {
    }

    /** Test-only: whether later loads are filled. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Test-only: ends the video that is showing, with or without its reward. */
    public static void finishShownAdForTest(boolean rewarded) {
        RewardedVideoAd ad = shown;
        shown = null;
        if (ad == null || ad.listener == null) return;
        if (rewarded) {
            ad.listener.onRewardedVideoCompleted();
            ad.listener.onRewarded(new RewardItem() { });
        }
        ad.listener.onRewardedVideoAdClosed();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        final boolean fill = testFill;
        handler.post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        shown = this;
        handler.post(() -> {
            if (listener == null) return;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        });
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
