// Stand-in for Unity Ads' com.unity3d.ads.UnityAds (SDK 4.x API; the registry does not serve
// unity-ads). No ad network exists here: load reports onUnityAdsFailedToLoad(..., NO_FILL, ...) on the
// main looper, and show of a placement that is not loaded reports onUnityAdsShowFailure(..., NOT_READY, ...).
// Test-only switches: setTestFill(true) makes later loads succeed (onUnityAdsAdLoaded); show then starts
// the ad (onUnityAdsShowStart) and completeShownAdForTest(state) ends it (onUnityAdsShowComplete).
// Tests reset with setTestFill(false).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Set<String> loaded = new HashSet<>();
    private static boolean testFill;
    private static String shownPlacement;
    private static IUnityAdsShowListener shownListener;

    private UnityAds() {
    }

    /** Test-only: whether later loads are filled. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
        if (!fill) loaded.clear();
    }

    /** Test-only: ends the ad that is showing with the given state. */
    public static void completeShownAdForTest(UnityAdsShowCompletionState state) {
        IUnityAdsShowListener listener = shownListener;
        shownListener = null;
        if (listener != null) listener.onUnityAdsShowComplete(shownPlacement, state);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) loaded.add(placementId);
            if (listener == null) return;
            if (fill) listener.onUnityAdsAdLoaded(placementId);
            else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for placement " + placementId);
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options,
                            final IUnityAdsShowListener listener) {
        final boolean ready = loaded.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            shownPlacement = placementId;
            shownListener = listener;
            listener.onUnityAdsShowStart(placementId);
        });
    }
}
