// Stand-in for the Google Mobile Ads SDK (not served here). A load answers on the main looper with
// a loaded ad; a show reports the ad shown and then dismissed, as by a user who closes it at once.
// Only a test sets failNextLoad (the next load fails with that code) or clickNextShow.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static Integer nextLoadError;
    private static boolean clickOnShow;
    private FullScreenContentCallback callback;

    public static void failNextLoad(int code) {
        nextLoadError = code;
    }

    public static void clickNextShow() {
        clickOnShow = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(error, "Stand-in load failure " + error));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        boolean click = clickOnShow;
        clickOnShow = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            callback.onAdShowedFullScreenContent();
            if (click) {
                callback.onAdClicked();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
