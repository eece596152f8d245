// Stand-in for the Audience Network SDK (not served here). A load answers on the main looper with a
// loaded ad; a show reports the ad displayed and then dismissed, as by a user who closes it at once.
// Only a test sets failNextLoad (the next load fails with that code) or clickNextShow.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static Integer nextLoadError;
    private static boolean clickOnShow;
    private InterstitialAdListener listener;
    private boolean loaded;

    public static void failNextLoad(int code) {
        nextLoadError = code;
    }

    public static void clickNextShow() {
        clickOnShow = true;
    }

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        listener = config.listener;
        Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(error, "Stand-in load failure " + error));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        boolean click = clickOnShow;
        clickOnShow = false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            if (click) {
                listener.onAdClicked(this);
            }
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }

    public static class LoadConfig {
        private final InterstitialAdListener listener;

        LoadConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
