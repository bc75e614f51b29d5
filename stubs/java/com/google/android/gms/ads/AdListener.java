// Stand-in for play-services-ads' com.google.android.gms.ads.AdListener (the registry does not serve
// play-services-ads): the interstitial callbacks the app overrides, all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
