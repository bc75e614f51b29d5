// Stand-in for Unity Ads' com.unity3d.ads.UnityAdsShowOptions (the registry does not serve unity-ads):
// the app passes it to UnityAds.show with no options set.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
