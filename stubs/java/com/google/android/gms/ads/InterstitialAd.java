// Stand-in for play-services-ads' com.google.android.gms.ads.InterstitialAd (19.x API; the registry
// does not serve play-services-ads). No ad network exists here: loadAd reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper and isLoaded() stays false.
// Test-only switches: setTestFill(true) makes later loads succeed (onAdLoaded); show() then opens the
// ad (onAdOpened) and closeShownAdForTest() closes it (onAdClosed). Tests reset with setTestFill(false).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static boolean testFill;
    private static InterstitialAd shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test-only: whether later loads are filled. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Test-only: closes the interstitial that is showing, if any. */
    public static void closeShownAdForTest() {
        InterstitialAd ad = shown;
        shown = null;
        if (ad != null && ad.adListener != null) {
            ad.adListener.onAdClosed();
        }
    }

    /** Test-only: whether an interstitial is showing (shown and not yet closed). */
    public static boolean isShowingForTest() {
        return shown != null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final boolean fill = testFill;
        handler.post(() -> {
            loaded = fill;
            if (adListener == null) return;
            if (fill) adListener.onAdLoaded();
            else adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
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
            if (adListener != null) adListener.onAdOpened();
        });
    }
}
