// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsLoadListener (SDK 4.x API; the registry does not
// serve unity-ads): the result of UnityAds.load.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
