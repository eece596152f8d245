// Stand-in for the Unity Ads SDK (not served here): options of a show; none are used.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
