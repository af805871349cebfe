// Stand-in for com.unity3d.ads.UnityAdsShowOptions (Unity Ads SDK, not served here).
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
