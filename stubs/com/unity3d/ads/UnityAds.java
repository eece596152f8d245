// Stand-in for the Unity Ads SDK (not served here). Initialization and loads answer on the main
// looper with success; a show reports the ad started and then skipped, as by a user who closes it at
// once. Only a test sets failNextLoad (the next load fails with that error) or clickNextShow.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum UnityAdsInitializationError {}

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError {}

    public enum UnityAdsShowCompletionState { SKIPPED }

    private static UnityAdsLoadError nextLoadError;
    private static boolean clickOnShow;

    public static void failNextLoad(UnityAdsLoadError error) {
        nextLoadError = error;
    }

    public static void clickNextShow() {
        clickOnShow = true;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        UnityAdsLoadError error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, error, "Stand-in load failure " + error);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        boolean click = clickOnShow;
        clickOnShow = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onUnityAdsShowStart(placementId);
            if (click) {
                listener.onUnityAdsShowClick(placementId);
            }
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.SKIPPED);
        });
    }
}
