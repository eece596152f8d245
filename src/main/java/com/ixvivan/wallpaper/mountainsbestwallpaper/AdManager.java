/*
 * Shows full-screen interstitial ads from one of three ad networks (Google Mobile Ads, Audience
 * Network or Unity Ads) and keeps all settings and counters in one SharedPreferences file. The
 * stored values must already be present before start runs, because initAds parses numbers from
 * them; loadPrefsFromRaw is the shown code that fills the file. start runs initAds, builds or
 * reads a JSON config snapshot, and calls applyConfig, which calls configure to preload an ad; it
 * then compares the local config version with a Firebase Realtime Database node and pulls a newer
 * remote config. Later tryShowAd picks the first eligible of three placements and either requests
 * a load or shows a ready ad, gated by isSuppressed. Static fields hold the state of the current
 * load, and the loadInProgress and showInProgress flags are cleared by the SDK callbacks.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class AdManager {

    private static String empty;
    private static String dateSeparator;
    /**
     * Set by applyConfig from a random draw against the config's neurons value and forced true by
     * initAds; while false, tryShowAd and configure return false without loading anything.
     */
    public static boolean showAds;
    private static SharedPreferences prefs;
    private static String firstKey;
    private static String secondKey;
    private static String thirdKey;
    private static String firstConfig;
    private static String secondConfig;
    private static String thirdConfig;
    /**
     * Copied from the show argument of the latest requestAd; the load callbacks read it to decide
     * whether to show at once, and the failure handlers pass it on when they re-run configure.
     */
    private static boolean showWhenLoaded;
    private static String adMobType;
    private static String unityType;
    private static String facebookType;
    private static String logSuffix;
    /**
     * Reset to 0 by initAds and raised by each requestAd that gets past the load guard; isAdReady
     * reports false while it is 0.
     */
    private static int requestCount;
    /**
     * Holds the "submits" preference, which initAds uses as the fallback string when it parses
     * numbers from other keys.
     */
    private static String submitCount;
    private static Context fallbackContext;
    private static boolean debugToasts;
    private static FirebaseDatabase database;
    /**
     * Version read from the remote node in start; null until the read returns.
     */
    private static Long remoteVersion;
    private static Activity mainActivity;
    private static Activity showActivity;
    /**
     * Version of the stored config snapshot, taken from "chemistry" or from configVersion when no
     * snapshot exists; start compares it with remoteVersion.
     */
    private static Long localVersion;
    /**
     * Load guard checked by requestAd; the load and init callbacks, the error branches and the
     * catch block all clear it.
     */
    private static boolean loadInProgress;
    /**
     * Show guard checked by showAd; set before each show and cleared by the networks' show, click,
     * dismiss and error callbacks.
     */
    private static boolean showInProgress;

    /**
     * Both Unity ids come from splitting the unit id on '#'; they are reset to empty at the start
     * of each Unity load.
     */
    private static String unityGameId = "";
    private static String unityPlacementId = "";
    /**
     * Placement passed to the latest showAd; the three click handlers build their click counter
     * keys from it.
     */
    private static String currentPlacement;
    /**
     * Stored by start and passed by applyConfig to configure, including when a remote sync
     * re-applies the config.
     */
    private static boolean autoShowOnLoad;
    /**
     * Picks the first of the three placements whose config has a non-empty unitId, fewer shows
     * today than maxShowsPerDay and fewer clicks today than maxClicksPerDay. It returns true when a
     * show was attempted or a load was requested. It returns false when no placement qualified,
     * isSuppressed held the ad back, or showing threw.
     */
    public static boolean tryShowAd(Activity activity, String placement1, String config1,
                                    String placement2, String config2, String placement3, String config3) {
        SharedPreferences localPrefs = activity.getSharedPreferences("lesliefather", 0);
        // The SDK callbacks read currentActivity for their preferences, so it must point at a live
        // activity when they fire.
        currentActivity = activity;
        // A null config becomes an empty string, which the unitId check then rejects.
        if(config1 == null){config1 = "";}
        PlacementConfig conf1 = new PlacementConfig(config1);
        if(config2 == null){config2 = "";}
        PlacementConfig conf2 = new PlacementConfig(config2);
        if(config3 == null){config3 = "";}
        PlacementConfig conf3 = new PlacementConfig(config3);
        localPrefs.getLong("victim", 0);
        if(AdManager.showAds) {
            // Worked example: if placement1 has maxShowsPerDay 3 and already shows 3 today, 3 < 3
            // fails and the code moves on to placement2 even when unitId and clicks pass.
            long showsToday1 = getShowCountToday(activity, placement1);
            long clicksToday1 = getClickCountToday(activity, placement1);
            // The selection is cleared on every call so a placement chosen by an earlier call is
            // never reused when no placement qualifies now.
            selectedConfig = null;
            selectedPlacement = " ";
            if (!conf1.unitId.equals("") && (showsToday1 < conf1.maxShowsPerDay) && (clicksToday1 < conf1.maxClicksPerDay)) {
                selectedConfig = conf1;
                selectedPlacement = placement1;
            } else {
                long showsToday2 = getShowCountToday(activity, placement2);
                long clicksToday2 = getClickCountToday(activity, placement2);
                if (!conf2.unitId.equals("") && (showsToday2 < conf2.maxShowsPerDay) && (clicksToday2 < conf2.maxClicksPerDay)) {
                    selectedConfig = conf2;
                    selectedPlacement = placement2;
                } else {
                    long showsToday3 = getShowCountToday(activity, placement3);
                    long clicksToday3 = getClickCountToday(activity, placement3);
                    if (!conf3.unitId.equals("") && (showsToday3 < conf3.maxShowsPerDay) && (clicksToday3 < conf3.maxClicksPerDay)) {
                        selectedConfig = conf3;
                        selectedPlacement = placement3;
                    }
                }
            }
            if(selectedConfig != null) {
                // isAdReady is true only when the last requested ad matches this network and
                // unitId and is loaded; otherwise a load is requested with show=true so the ad
                // appears when it arrives, and the call still returns true.
                if (!isAdReady(activity, selectedConfig.network, selectedConfig.unitId)) {
                    requestAd(selectedConfig, activity, selectedPlacement, true);
                    return true;
                }
                else {
                    // isSuppressed raises the placement's call counter on every call, whether or
                    // not it lets the ad through.
                    if (!isSuppressed(activity, selectedPlacement, selectedConfig.heldBackCalls, selectedConfig.showEvery, selectedConfig.drawThreshold)) {
                        try {
                            showActivity = activity;
                            // fallbackContext is what the toasts in the catch blocks of this class
                            // use.
                            fallbackContext = activity.getApplicationContext();
                            showAd(activity, selectedConfig.network, selectedPlacement);
                            return true;
                        } catch (Exception e) {
                            Log.e("suhrid", e.getMessage() + logSuffix);
                            if (debugToasts) {
                                Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static PlacementConfig selectedConfig;
    private static String selectedPlacement;
    /**
     * Runs the same first-eligible placement choice as tryShowAd but only requests a load, never
     * shows directly. It stores all three placements and configs in static fields so the load
     * failure handlers can call it again with the same arguments; showOnLoad decides whether the
     * loaded ad is shown at once. Returns true when a load was requested, even if requestAd then
     * drops it because another load is running.
     */
    public static boolean configure(Activity activity, String placement1, String config1, String placement2, String config2, String placement3, String config3, boolean showOnLoad) {
        SharedPreferences localPrefs = activity.getSharedPreferences("lesliefather", 0);
        firstKey = placement1;
        firstConfig = config1;
        secondKey = placement2;
        secondConfig = config2;
        thirdKey = placement3;
        thirdConfig = config3;
        // Null configs are stored as empty strings, so a re-run from a failure handler parses the
        // same empty config and rejects that placement again.
        if(firstConfig == null){firstConfig = "";}
        PlacementConfig conf1 = new PlacementConfig(firstConfig);
        if(secondConfig == null){secondConfig = "";}
        PlacementConfig conf2 = new PlacementConfig(secondConfig);
        if(thirdConfig == null){thirdConfig = "";}
        PlacementConfig conf3 = new PlacementConfig(thirdConfig);
        localPrefs.getLong("victim", 0);
        if(AdManager.showAds) {
            long showsToday1 = getShowCountToday(activity, placement1);
            long clicksToday1 = getClickCountToday(activity, placement1);
            selectedConfig = null;
            selectedPlacement = " ";
            if (!conf1.unitId.equals("") && (showsToday1 < conf1.maxShowsPerDay) && (clicksToday1 < conf1.maxClicksPerDay)) {
                selectedConfig = conf1;
                selectedPlacement = placement1;
            } else {
                long showsToday2 = getShowCountToday(activity, placement2);
                long clicksToday2 = getClickCountToday(activity, placement2);
                if (!conf2.unitId.equals("") && (showsToday2 < conf2.maxShowsPerDay) && (clicksToday2 < conf2.maxClicksPerDay)) {
                    selectedConfig = conf2;
                    selectedPlacement = placement2;
                } else {
                    long showsToday3 = getShowCountToday(activity, placement3);
                    long clicksToday3 = getClickCountToday(activity, placement3);
                    if (!conf3.unitId.equals("") && (showsToday3 < conf3.maxShowsPerDay) && (clicksToday3 < conf3.maxClicksPerDay)) {
                        selectedConfig = conf3;
                        selectedPlacement = placement3;
                    }
                }
            }
            if(selectedConfig != null) {
                // requestAd returns at once while loadInProgress is set, so this call can be
                // silently dropped.
                requestAd(selectedConfig, activity, selectedPlacement, showOnLoad);
                return true;
            }
            else{
                // Clearing adType and adUnitId makes isAdReady report false for every network
                // until the next requestAd.
                adType = null;
                adUnitId = null;
            }
        }
        return false;
    }

    /**
     * Network name and unit id of the most recently requested ad; isAdReady compares the caller's
     * values against these two.
     */
    private static String adType;
    private static String adUnitId;

    /**
     * Config and placement of the ad being loaded; the load callbacks use them for isSuppressed
     * and showAd, and showAd builds its show counter key from placementKey.
     */
    private static PlacementConfig activeConfig;
    private static int retryLimit;
    private static Activity currentActivity;
    private static long activeRely;
    private static Activity adActivity;
    private static  String placementKey;
    private static Context appContext;
    /**
     * Only one load runs at a time. loadInProgress stays set until a load or init callback clears
     * it, or no load could start, and calls made meanwhile are dropped, not queued.
     */
    private static void requestAd(PlacementConfig conf, Activity activity, String placement, boolean show) {
        if (loadInProgress) {
            return;
        }
        loadInProgress = true;
        // The static prefs is later used only to read the "monday" message for the unknown-network
        // toast.
        prefs = activity.getSharedPreferences("lesliefather", 0);
        showWhenLoaded = show;
        currentActivity = activity;
        requestCount = requestCount + 1;
        adActivity = activity;
        adUnitId = conf.unitId;
        appContext = activity.getApplicationContext();
        placementKey = placement;
        activeRely = conf.rely;
        activeConfig = conf;
        adType = conf.network;
        try {
            // The previous ad's state is cleared before loading so isAdReady cannot report the old
            // ad as ready for the new request.
            unityShowListener = null;
            adMobLoaded = false;
            adLoading = false;
            adMobInterstitial = null;
            fbInterstitial = null;
            unityLoaded = false;
            if (adType.equals(adMobType)) {
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(new String[]{"your device id should go here"}))
                                .build());
                adRequest = new AdRequest.Builder().build();
                FullScreenContentCallback callback =
                        new FullScreenContentCallback() {
                            // A failed show releases both guards so the next call can load and
                            // show again.
                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                loadInProgress = false;
                                showInProgress = false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                loadInProgress = false;
                                showInProgress = false;
                            }

                            @Override
                            public void onAdClicked() {
                                SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                                SharedPreferences.Editor editor = localPrefs.edit();
                                Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                                // java.sql.Date.toString gives yyyy-mm-dd; removing the dashes
                                // leaves eight digits, so each key is the prefix, the date digits
                                // and the placement, and a new day starts every counter at 0.
                                String nowAsISO = now.toString();
                                if (nowAsISO == null) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                                            "yyyy-MM-dd", Locale.getDefault());
                                    nowAsISO = dateFormat.format(new java.util.Date());
                                }
                                String arguedCountLabel = "argued" + nowAsISO.replace("-", "") + currentPlacement;
                                long arguedCount = localPrefs.getLong(arguedCountLabel, 0);
                                editor.putLong(arguedCountLabel, arguedCount + 1);
                                String arguedUserCountLabel = "argued" + nowAsISO.replace("-", "") + localPrefs.getString("elle", empty);
                                long arguedUserCount = localPrefs.getLong(arguedUserCountLabel, 0);
                                editor.putLong(arguedUserCountLabel, arguedUserCount + 1);
                                editor.apply();
                                showInProgress = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Dropping the shown interstitial makes isAdReady return false, so
                                // the next tryShowAd loads a fresh ad instead of showing a used
                                // one.
                                adMobInterstitial = null;
                            }
                        };
                InterstitialAdLoadCallback adLoadCallback =
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // isAdReady checks adMobLoaded together with a non-null
                                // adMobInterstitial.
                                adMobLoaded = true;
                                adMobInterstitial = interstitialAd;
                                // The guard is released before any show, so a show started here
                                // does not block the next load.
                                loadInProgress = false;
                                // The content callback must be attached before show so the guards
                                // are cleared when the ad fails, is dismissed or is clicked.
                                adMobInterstitial.setFullScreenContentCallback(callback);
                                if(showWhenLoaded) {
                                    SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                                    // This call to isSuppressed also counts as a call for the
                                    // placement, in addition to the one tryShowAd may already have
                                    // made.
                                    if (!isSuppressed(currentActivity, placementKey, activeConfig.heldBackCalls, activeConfig.showEvery, activeConfig.drawThreshold)) {
                                        showAd(currentActivity, activeConfig.network, placementKey);
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                loadInProgress = false;
                                Log.i("theatrical", loadAdError.getMessage());
                                adMobInterstitial = null;
                                // For these two codes, today's show count for the placement is set
                                // to 9999. This fails the maxShowsPerDay test, so configure moves on
                                // to the next placement. Because configure re-runs with all
                                // three placements, the chain ends once every placement is marked
                                // and configure returns false.
                                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                    SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                                    SharedPreferences.Editor editor = localPrefs.edit();
                                    Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                                    String nowAsISO = now.toString();
                                    if (nowAsISO == null) {
                                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                                "yyyy-MM-dd", Locale.getDefault());
                                        nowAsISO = dateFormat.format(new java.util.Date());
                                    }
                                    // Exhaust today's quota for this placement so the next one is chosen
                                    String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placementKey;
                                    // 9999 blocks the placement unless its maxShowsPerDay exceeds
                                    // 9999. The key carries the date, so the block lasts only for
                                    // the current day.
                                    long antivirusCount = 9999;
                                    editor.putLong(antivirusCountLabel, antivirusCount);
                                    editor.apply();
                                    // Re-running configure with the stored arguments picks the
                                    // next placement that still passes its daily test; it only
                                    // starts a load because loadInProgress was cleared above.
                                    configure(currentActivity, firstKey, firstConfig, secondKey, secondConfig, thirdKey, thirdConfig, showWhenLoaded);

                                }
                            }
                        };
                // The load runs asynchronously; only the callbacks above change adMobLoaded,
                // adMobInterstitial and loadInProgress afterwards.
                InterstitialAd.load(adActivity, adUnitId, adRequest, adLoadCallback);
            } else if (adType.equals(facebookType)) {
                fbInterstitial = new com.facebook.ads.InterstitialAd(adActivity, adUnitId);
                InterstitialAdListener fbAdListener = new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                        SharedPreferences.Editor editor = localPrefs.edit();
                        Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                        String nowAsISO = now.toString();
                        if (nowAsISO == null) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.getDefault());
                            nowAsISO = dateFormat.format(new java.util.Date());
                        }
                        String arguedCountLabel = "argued" + nowAsISO.replace("-", "") + currentPlacement;
                        long arguedCount = localPrefs.getLong(arguedCountLabel, 0);
                        editor.putLong(arguedCountLabel, arguedCount + 1);
                        String arguedUserCountLabel = "argued" + nowAsISO.replace("-", "") + localPrefs.getString("elle", empty);
                        long arguedUserCount = localPrefs.getLong(arguedUserCountLabel, 0);
                        editor.putLong(arguedUserCountLabel, arguedUserCount + 1);
                        editor.apply();
                        fbInterstitial = null;
                        showInProgress = false;
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Displaying the ad releases the show guard at once, so showAd could start
                        // another show while this one is on screen.
                        showInProgress = false;
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        showInProgress = false;
                        fbInterstitial = null;
                        loadInProgress = false;
                        System.out.println(adError.getErrorMessage());
                        if (debugToasts) {
                            Toast.makeText(currentActivity, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                        if (adError.getErrorCode() == 1001 || adError.getErrorCode() == 1002 || adError.getErrorCode() == 1011 || adError.getErrorCode() == 1012 || adError.getErrorCode() == 1203) {
                            SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                            SharedPreferences.Editor editor = localPrefs.edit();
                            Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                            String nowAsISO = now.toString();
                            if (nowAsISO == null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.getDefault());
                                nowAsISO = dateFormat.format(new java.util.Date());
                            }
                            // Exhaust today's quota for this placement so the next one is chosen
                            String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placementKey;
                            long antivirusCount = 9999;
                            editor.putLong(antivirusCountLabel, antivirusCount);
                            editor.apply();
                            configure(currentActivity, firstKey, firstConfig, secondKey, secondConfig, thirdKey, thirdConfig, showWhenLoaded);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // No loaded flag is kept for this network; isAdReady asks
                        // fbInterstitial.isAdLoaded instead.
                        loadInProgress = false;
                        if(showWhenLoaded) {
                            SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                            if (!isSuppressed(currentActivity, placementKey, activeConfig.heldBackCalls, activeConfig.showEvery, activeConfig.drawThreshold)) {
                                showAd(currentActivity, activeConfig.network, placementKey);
                            }
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        showInProgress = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dropping the dismissed interstitial makes isAdReady report false, so the
                        // next call loads a fresh one.
                        showInProgress = false;
                        fbInterstitial = null;
                    }
                };
                // The listener is attached through the load config, so every callback above
                // belongs to this one interstitial object.
                fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(fbAdListener).build());

            } else if (adType.equals(unityType)) {
                // Unity ad unit ids have the form "gameId#placementId"
                String[] parts = adUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";
                // An id without exactly one '#' leaves both parts empty and skips initialization.
                // No load starts, no show listener is created, and the load guard is released.
                if (parts.length == 2) {
                    unityGameId = parts[0];
                    unityPlacementId = parts[1];

                    // isAdReady requires this listener to be non-null before it trusts
                    // unityLoaded, and showAd passes it to UnityAds.show.
                    unityShowListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            showInProgress = false;
                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            showInProgress = false;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            showInProgress = false;
                            SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                            SharedPreferences.Editor editor = localPrefs.edit();
                            Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                            String nowAsISO = now.toString();
                            if (nowAsISO == null) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.getDefault());
                                nowAsISO = dateFormat.format(new java.util.Date());
                            }
                            String arguedCountLabel = "argued" + nowAsISO.replace("-", "") + currentPlacement;
                            long arguedCount = localPrefs.getLong(arguedCountLabel, 0);
                            editor.putLong(arguedCountLabel, arguedCount + 1);
                            String arguedUserCountLabel = "argued" + nowAsISO.replace("-", "") + localPrefs.getString("elle", empty);
                            long arguedUserCount = localPrefs.getLong(arguedUserCountLabel, 0);
                            editor.putLong(arguedUserCountLabel, arguedUserCount + 1);
                            editor.apply();
                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            showInProgress = false;
                        }

                    };
                    IUnityAdsLoadListener adLoadListener = new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            // Together with the non-null show listener, this flag is what
                            // isAdReady reports for Unity.
                            unityLoaded = true;
                            loadInProgress = false;
                            if(showWhenLoaded) {
                                SharedPreferences localPrefs = currentActivity.getSharedPreferences("lesliefather", 0);
                                if (!isSuppressed(currentActivity, placementKey, activeConfig.heldBackCalls, activeConfig.showEvery, activeConfig.drawThreshold)) {
                                    showAd(currentActivity, activeConfig.network, placementKey);
                                }
                            }
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            loadInProgress = false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                        }
                    };
                    // The load is only started once initialization completes; on failure just the
                    // guard is released and unityLoaded stays false.
                    IUnityAdsInitializationListener listener = new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            UnityAds.load(unityPlacementId, adLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            loadInProgress = false;
                        }
                    };
                    // The third argument turns test mode off.
                    UnityAds.initialize(adActivity, unityGameId, false, listener);
                } else {
                    loadInProgress = false;
                }
            }
            else {
                // A network name that matches none of the three types releases the guard and, with
                // debug toasts on, shows the stored "monday" message.
                loadInProgress = false;
                if(debugToasts){Toast.makeText(appContext, prefs.getString("monday", empty), Toast.LENGTH_LONG).show();}
            }
        } catch (Exception e){
            // Any exception thrown while setting up a load releases the guard, so later calls are
            // not blocked.
            loadInProgress = false;
            System.out.println(e.getMessage());
            Log.e("suhrid", e.getMessage() + logSuffix);
            if(debugToasts){Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();}
        }
    }

    private static boolean adMobLoaded;
    public static com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    private static AdRequest adRequest;
    private static boolean unityLoaded;
    private static IUnityAdsShowListener unityShowListener;
    private static com.facebook.ads.InterstitialAd fbInterstitial;

    private static boolean adLoading;
    /**
     * Returns true only when a request was made since initAds, the last request used the same
     * network and unit id, both activities are non-null, and the network reports its ad loaded.
     * Worked example: after requestAd for a Unity unit, a call asking about a Google Mobile Ads
     * unit fails the first test and returns false. The unityAdID parameter is compared for every
     * network, not only Unity.
     */
    private static boolean isAdReady(Activity activity, String adSource, String unityAdID){
        // This also repoints currentActivity, which the pending SDK callbacks read.
        currentActivity = activity;
        if (adType != null) {
            if (adType.equals(adSource)) {
                if (adUnitId.equals(unityAdID)) {
                    if (adActivity != null) {
                        if (activity != null) {
                            try {
                                if (requestCount != 0) {
                                    if (adSource.equals(adMobType)) {
                                        if (adMobInterstitial != null) {
                                            return adMobLoaded;
                                        } else {
                                            return false;
                                        }
                                    } else if (adSource.equals(facebookType)) {
                                        if (fbInterstitial != null) {
                                            return fbInterstitial.isAdLoaded();
                                        } else {
                                            return false;
                                        }
                                    } else if (adSource.equals(unityType)) {
                                        if (unityShowListener != null) {
                                            return unityLoaded;
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                Log.e("suhrid", e.getMessage() + logSuffix);
                                if (debugToasts) {
                                    Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Parsed in initAds from the "messages" preference; it is the version written with a new
     * snapshot and uploaded to the remote node.
     */
    private static long configVersion;
    /**
     * Placement passed to the most recent showAd; null before any show.
     */
    public static String getCurrentPlacement(){
        return currentPlacement;
    }

    /**
     * showOnLoad is kept for every later applyConfig, including the one run after a remote sync.
     */
    public static void start(Activity activity, boolean showOnLoad) {
        initAds(activity);
        final SharedPreferences localPref = activity.getSharedPreferences("lesliefather", 0);
        mainActivity = activity;
        // A stored config JSON means a version was stored with it under "chemistry"; without one,
        // a snapshot is built now and configVersion becomes the local version.
        localVersion = (long) 0;
        String confJson = localPref.getString("dirty", empty);
        autoShowOnLoad = showOnLoad;
        new Gson();
        if(!confJson.equals(empty)){
            localVersion = localPref.getLong("chemistry", 0);
        }
        if(localVersion == 0){
            saveConfigSnapshot(activity);
            localVersion = configVersion;
        }
        // applyConfig may start loading an ad with the local config before the remote version has
        // been read.
        applyConfig(activity);
        if(isNetworkAvailable(activity)) {
            try {
                remoteVersion = null;
                FirebaseApp.initializeApp(activity);
                database = FirebaseDatabase.getInstance();
                String ref1 = localPref.getString("dharmendra", empty);
                String ref2 = localPref.getString("squid", empty);
                // The database path is the concatenation of two stored strings; uploadConfig and
                // syncFromRemote build the same path.
                DatabaseReference reference = database.getReference(ref1 + ref2);
                // Only the version child is read here; the full node is fetched by syncFromRemote
                // when the version is newer.
                reference.child("everywhere").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteVersion = dataSnapshot.getValue(Long.class);
                        // A missing remote version means no node exists yet, so the local config
                        // is uploaded and its version used for the comparison below.
                        if(remoteVersion == null){
                            uploadConfig(mainActivity);
                            remoteVersion = configVersion;
                        }
                        // Only a strictly newer remote version triggers a sync. Worked example:
                        // local 3 and remote 5 syncs; local 3 and remote 3 keeps the local config.
                        if(remoteVersion > localVersion){
                            syncFromRemote(mainActivity);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Read failures leave the local config in place and show a toast only in
                        // debug mode.
                        if (debugToasts) {
                            Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                if(debugToasts){
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Initializes the two ad SDKs, reads numeric settings from preferences, resets the guards and
     * counters, and stores a fresh random draw for each of eighteen placement names.
     * Integer.parseInt and Long.parseLong throw NumberFormatException when the stored strings are
     * not numbers.
     */
    public static void initAds(Activity activity){
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AudienceNetworkAds.initialize(activity);
        int totalAttempts;
        empty = "";
        dateSeparator = "-";
        SharedPreferences localPrefs = activity.getSharedPreferences("lesliefather", 0);
         // The assignment inside the argument stores the "submits" value in submitCount and uses
         // it as the default for "messages"; totalAttempts must be positive, or Random.nextInt
         // below throws IllegalArgumentException.
         totalAttempts = Integer.parseInt(localPrefs.getString("messages", submitCount = localPrefs.getString("submits", empty)));
        configVersion = Long.parseLong(localPrefs.getString("messages", submitCount));
         // Each of these strings names a placement; the three placements applyConfig uses are read
         // from the "rant", "style" and "patriot" keys, so all three get a draw here.
         String patriot = localPrefs.getString("napster", empty);
         String scam = localPrefs.getString("lisp", empty);
         String gb = localPrefs.getString("arden", empty);
         String loss = localPrefs.getString("coatings", empty);
         String enron = localPrefs.getString("style", empty);
         String parduna = localPrefs.getString("rant", empty);
         String mutt = localPrefs.getString("patriot", empty);
         String mail = localPrefs.getString("payable", empty);
         String lawsuit = localPrefs.getString("lemon", empty);
         String holfe = localPrefs.getString("persian", empty);
         String harvey = localPrefs.getString("yajna", empty);
         String ena = localPrefs.getString("puts", empty);
         String guest = localPrefs.getString("flaw", empty);
         String fisher = localPrefs.getString("mariner", empty);
         String commission = localPrefs.getString("judd", empty);
         String schoep = localPrefs.getString("collar", empty);
         String xian = localPrefs.getString("vikranta", empty);
         String carlsba = localPrefs.getString("folklore", empty);
        // Each launch starts with ads allowed and both guards clear; applyConfig later sets
        // showAds and debugToasts from the config.
        AdManager.showAds = true;
        loadInProgress = false;
        showInProgress = false;
        debugToasts = false;
        SharedPreferences.Editor editor = localPrefs.edit();
        editor.putLong("problems", 0);
        editor.putLong("princeton", 0);
        editor.putLong("steroid", 0);
        // nextInt(totalAttempts)+1 ranges from 1 to totalAttempts; with totalAttempts 10 each
        // placement gets a value from 1 to 10. isSuppressed reads it under "accepting" plus the
        // placement, and a new draw is stored on every call to initAds.
        int attemptsVictim = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + ena, attemptsVictim);
        int attemptsWarrick = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + harvey, attemptsWarrick);
        int attemptsWren = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + mail, attemptsWren);
        int attemptsAgra = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + commission, attemptsAgra);
        int attemptsRachel = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + patriot, attemptsRachel);
        int attemptsChard = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + loss, attemptsChard);
        int attemptsErika = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + gb, attemptsErika);
        int attemptsSollie = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + schoep, attemptsSollie);
        int attemptsUpshaw = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + fisher, attemptsUpshaw);
        int attemptsFasan = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + parduna, attemptsFasan);
        int attemptsJayne = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + scam, attemptsJayne);
        int attemptsAirport = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + xian, attemptsAirport);
        int attemptsSpringdale = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + carlsba, attemptsSpringdale);
        int attemptsLea = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + holfe, attemptsLea);
        int attemptsGerald = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + enron, attemptsGerald);
        int attemptsSante = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + lawsuit, attemptsSante);
        int attemptsEdward = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + mutt, attemptsEdward);
        int attemptsAmy = new Random().nextInt(totalAttempts)+1;
        editor.putLong("accepting" + guest, attemptsAmy);
        editor.apply();
        // With the count at 0, isAdReady reports false until the first requestAd after this call.
        requestCount = 0;
        logSuffix = localPrefs.getString("gregory", empty);
        submitCount = localPrefs.getString("submits", empty);
        // These three strings are the network names that requestAd, isAdReady and showAd compare
        // each config's network against.
        adMobType = localPrefs.getString("listprice", empty);
        facebookType = localPrefs.getString("trailer", empty);
        unityType = localPrefs.getString("decreasing", empty);
        // parseInt throws here too if neither "rigorous" nor the fallback holds a number.
        retryLimit = Integer.parseInt(localPrefs.getString("rigorous", submitCount));
        localVersion = (long) 0;
        String confJson = localPrefs.getString("dirty", empty);
        if(!confJson.equals(empty)){
            localVersion = localPrefs.getLong("chemistry", 0);
        }
        // start repeats this check after calling initAds; apply updates the in-memory preferences
        // at once, so that second pass finds the stored JSON and reads the version from
        // "chemistry".
        if(localVersion == 0){
            saveConfigSnapshot(activity);
            localVersion = configVersion;
        }
    }

    // Counts a request for the placement and decides whether showing is held back
    private static Boolean isSuppressed(Activity activity, String placement, Long heldBackCalls, Long showEvery, Long drawThreshold){
        // Rules for the result: the first heldBackCalls calls for a placement are held back. After
        // that, only every showEvery-th call can show, starting with call heldBackCalls+1, and only
        // when the per-placement number drawn in initAds is below drawThreshold.
        SharedPreferences localPrefs = activity.getSharedPreferences("lesliefather", 0);
        SharedPreferences.Editor editor = localPrefs.edit();
        // This counter is keyed by the placement only, with no date, and nothing in the class
        // resets it, so calls keep counting across days and launches.
        String interceptCountLabel = "yuval" + placement;
        long interceptCount = localPrefs.getLong(interceptCountLabel, 0);
        interceptCount = interceptCount + 1;
        editor.putLong(interceptCountLabel, interceptCount);
        editor.apply();
        // This reads the value initAds wrote under "accepting" plus the placement. A placement
        // that initAds did not seed reads 0, which is below any positive drawThreshold.
        long attempts = activity.getSharedPreferences("lesliefather", 0).getLong("accepting" + placement, 0);
        // Worked example with heldBackCalls=2 and showEvery=3: calls 1 and 2 give checkpoint -2 and
        // -1 and are held back by the first test. Calls 3 to 6 give checkpoint 0, 1, 2 and 3, so
        // calls 3 and 6 are the candidates. A showEvery of 0 makes the modulo throw
        // ArithmeticException.
        long checkpoint = ((interceptCount - heldBackCalls) - 1);
            // Calls counted so far include this one, so with heldBackCalls 0 the first call
            // already reaches the showEvery test with checkpoint 0.
            if (interceptCount <= heldBackCalls) {
                return true;
            } else {
                if (checkpoint % showEvery == 0) {
                    // attempts is drawn from 1 to totalAttempts. With totalAttempts 10 and
                    // drawThreshold 4, attempts of 1, 2 or 3 pass, so about 3 launches in 10 allow
                    // shows for this placement. A drawThreshold above totalAttempts passes every
                    // launch, and a drawThreshold of 1 or less passes none.
                    if (attempts < drawThreshold) {
                        return false;
                    } else {
                        return true;
                    }

                }else{
                    return true;
                }
            }
    }

    /**
     * Builds an AdConfig from the stored strings, parsing four of them as numbers, and writes it
     * with configVersion to the shared database path. It depends on database having been set by
     * start, which is the only caller, from its read listener.
     */
    private static void uploadConfig(Activity activity){
        final SharedPreferences localPref = activity.getSharedPreferences("lesliefather", 0);
        AdConfig configEntity = new AdConfig();
        configEntity.message = localPref.getString("altering", empty);
        // Long.parseLong throws NumberFormatException when the key is missing and the empty
        // default is used; the same holds for the other three numeric fields.
        configEntity.balance = Long.parseLong(localPref.getString("yukta", empty));
        configEntity.award = Long.parseLong(localPref.getString("meade", empty));
        configEntity.pathology12 = localPref.getString("schmidt12", "");
        configEntity.pathology13 = localPref.getString("schmidt13", "");
        configEntity.pathology35 = localPref.getString("schmidt35", "");
        configEntity.pathology23 = localPref.getString("schmidt23", "");
        configEntity.pathology34 = localPref.getString("schmidt34", "");
        configEntity.energy = localPref.getString("scandal", empty);
        configEntity.pathology33 = localPref.getString("schmidt33", "");
        configEntity.pathology21 = localPref.getString("schmidt21", "");
        configEntity.pathology32 = localPref.getString("schmidt32", "");
        configEntity.eclipse = localPref.getString("neelotpal", empty);
        configEntity.pathology36 = localPref.getString("schmidt36", "");
        configEntity.neurons = Long.parseLong(localPref.getString("column", empty));
        configEntity.pathology26 = localPref.getString("schmidt26", "");
        configEntity.scarves = localPref.getString("cleaner", empty);
        configEntity.pathology16 = localPref.getString("schmidt16", "");
        configEntity.plaques = Long.parseLong(localPref.getString("ranks", empty));
        configEntity.pathology24 = localPref.getString("schmidt24", "");
        configEntity.pathology31 = localPref.getString("schmidt31", "");
        configEntity.pathology25 = localPref.getString("schmidt25", "");
        configEntity.pathology14 = localPref.getString("schmidt14", "");
        configEntity.pathology11 = localPref.getString("schmidt11", "");
        configEntity.wonderland = 0L;
        configEntity.pathology22 = localPref.getString("schmidt22", "");
        configEntity.pathology15 = localPref.getString("schmidt15", "");
        VersionedConfig node = new VersionedConfig();
        // The version goes in the same "everywhere" child that start reads, so the next launch
        // finds it.
        node.everywhere = configVersion;
        node.employed = configEntity;
        String ref1 = localPref.getString("dharmendra", empty);
        String ref2 = localPref.getString("squid", empty);
        DatabaseReference ref = database.getReference(ref1 + ref2);
        // setValue replaces the whole node at this path with the version and config.
        ref.setValue(node);
    }

    /**
     * Reads the full remote node and replaces the stored snapshot with it; applyConfig then
     * re-applies the config, which can start a new load unless one is running.
     */
    private static void syncFromRemote(Activity activity){
        final SharedPreferences localPref = activity.getSharedPreferences("lesliefather", 0);
        String ref1 = localPref.getString("dharmendra", empty);
        String ref2 = localPref.getString("squid", empty);
        DatabaseReference reference = database.getReference(ref1 + ref2);
        reference.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        VersionedConfig node = snapshot.getValue(VersionedConfig.class);
                        if(node != null) {
                            SharedPreferences.Editor editor = mainActivity.getSharedPreferences("lesliefather", 0).edit();
                            // The remote config is stored as JSON under the same key applyConfig
                            // parses, and its version under the key start compares, so a later
                            // launch does not sync again until the remote version rises.
                            editor.putString("dirty", new Gson().toJson(node.employed));
                            editor.putLong("chemistry", node.everywhere);
                            editor.apply();
                            applyConfig(mainActivity);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // This toast is shown whether or not debug toasts are enabled.
                        Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Returns true only when an active network exists and reports connected; when false, start
     * skips the remote read and keeps the local config.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Number of shows recorded today for the placement
    public static long getShowCountToday(Activity activity, String placement) {
        activity.getSharedPreferences("lesliefather", 0);
        Date now = new Date(System.currentTimeMillis()); // java.sql.Date
        String nowAsISO = now.toString();
        if (nowAsISO == null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault());
            nowAsISO = dateFormat.format(new java.util.Date());
        }
        // This is the same key showAd raises on each show and the load failure handlers set to
        // 9999, so blocks and shows share one daily count.
        String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placement;
        return activity.getSharedPreferences("lesliefather", 0).getLong(antivirusCountLabel, 0);
    }

    // Number of clicks recorded today for the placement
    private static long getClickCountToday(Activity activity, String placement) {
        activity.getSharedPreferences("lesliefather", 0);
        Date now = new Date(System.currentTimeMillis()); // java.sql.Date
        String nowAsISO = now.toString();
        if (nowAsISO == null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.getDefault());
            nowAsISO = dateFormat.format(new java.util.Date());
        }
        // Raised by the three click handlers; configure and tryShowAd reject a placement once this
        // reaches maxClicksPerDay.
        String arguedCountLabel = "argued" + nowAsISO.replace("-", "") + placement;
        return activity.getSharedPreferences("lesliefather", 0).getLong(arguedCountLabel, 0);
    }

    // Decodes the bundled settings file and stores each quoted key/value pair in the preferences
    public static void loadPrefsFromRaw(Activity activity){
        SharedPreferences localPref = activity.getSharedPreferences("lesliefather", 0);
        BufferedReader reader = null;
        try {
            InputStream in = activity.getResources().openRawResource(R.raw.attorneys);
            reader = new BufferedReader(new InputStreamReader(in));
            // The buffer is sized by in.available() and filled by one read call, and the
            // characters read make up the whole encoded text.
            int fileLength = in.available();

            char[] fileContent = new char[fileLength];
            reader.read(fileContent);
            reader.close();
            String fileText = new String(fileContent);
            // The decode key is itself computed with xorEncode, so it is a hex string with two
            // digits per character of the first argument.
            String privateKey = xorEncode("com.ixvivan.wallpaper.mountainsbestwallpapergoogle", "repapllawtsebsniatnuom.repapllaw.sniatnuom.moc");
            String decryptedText = xorDecode(fileText, privateKey);
            SharedPreferences.Editor editor = localPref.edit();
            // Each decoded line is split on double quotes. Worked example: a line "a":"b" splits
            // into an empty piece, a, a colon and b, so a is stored with value b; lines with fewer
            // than four pieces are skipped.
            String[] allVariablesArray = decryptedText.split("\n");
            for (int i = 0; i < allVariablesArray.length; i++) {
                String currentAssignmentString = allVariablesArray[i];
                String[] pieces = currentAssignmentString.split("\"");
                if (pieces.length > 3) {
                    editor.putString(pieces[1], pieces[3]);
                }
            }
            // Values are stored only after the whole file is parsed, with a single apply.
            editor.apply();
        }
        catch (IOException e) {
                Log.e("ContentValues", e.getMessage());
            } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
    }

    // XORs each character with the repeated key and returns two hex digits per character
    private static String xorEncode(String xorMe, String key) {
        // Doubling the key until it is at least as long as the input lets character i use key
        // character i without wrapping.
        while (key.length() < xorMe.length()) {
            key = key + key;
        }
        String xored = "";
        for (int i = 0; i < xorMe.length(); i++) {
            String modded = Integer.toHexString(Integer.valueOf(xorMe.charAt(i)) ^ Integer.valueOf(key.charAt(i)));
            // Single-digit results are padded, so 0x5 becomes "05" and every character takes
            // exactly two hex digits, which xorDecode relies on.
            if (modded.length() < 2) {
                modded = "0" + modded;
            }
            if (i == 0) {
                xored = modded;
            }
            else {
                xored += modded;
            }
        }
        return xored;
    }
    // Reverses xorEncode: reads two hex digits per character and XORs with the repeated key
    private static String xorDecode(String decryptMe, String key) {
        StringBuilder encoded = new StringBuilder();
        // The key only has to cover one character per pair of hex digits, hence half the input
        // length.
        while (key.length() < decryptMe.length() / 2) {
            key = key + key;
        }
        // The input must have an even length made of hex digit pairs; an odd length makes
        // substring throw and a non-hex pair makes parseInt throw.
        for (int i = 0; i < decryptMe.length(); i += 2) {
            String chunk = decryptMe.substring(i, i + 2);
            // Worked example: the pair "41" parses to 65, which is XORed with the key character at
            // the same pair index to give the output character.
            int modded = Integer.parseInt(chunk, 16) ^ key.charAt(i / 2);
            char chr = (char) modded;
            String letter = Character.toString(chr);
            encoded.append(letter);
        }
        String decoded = encoded.toString();
        return decoded;
    }
    /**
     * Shows the loaded ad for the given network, raising today's show counts first. The show guard
     * makes a second call return early while a show is in progress; the network callbacks clear
     * it. Exceptions are logged and not rethrown, so callers get no sign that showing failed.
     */
    private static void showAd(Activity activity, String adSource, String pos){
        SharedPreferences localPref = activity.getSharedPreferences("lesliefather", 0);
        // Set before anything else, so click handlers attribute clicks to this placement even when
        // the show is skipped below.
        currentPlacement = pos;
        try {
            String fulfillValue = localPref.getString("fulfill", empty);
            if (adSource.equals(adMobType)) {
                if (adMobInterstitial != null) {
                    // The "fulfill" value is copied into "jewels" before the guard, so this write
                    // happens even when the show is skipped.
                    localPref.edit().putString("jewels", fulfillValue).apply();
                    if (showInProgress) {
                        return;
                    }
                    showInProgress = true;
                    SharedPreferences.Editor editor = localPref.edit();
                    Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                    String nowAsISO = now.toString();
                    if (nowAsISO == null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault());
                        nowAsISO = dateFormat.format(new java.util.Date());
                    }
                    // The show counter uses placementKey, the placement of the last load, not pos;
                    // the two match when the ad was loaded for the placement now shown.
                    String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placementKey;
                    long antivirusCount = localPref.getLong(antivirusCountLabel, 0);
                    editor.putLong(antivirusCountLabel, antivirusCount + 1);
                    // A second daily count is kept under the placement named by the "elle"
                    // preference, matching the click handlers.
                    String antivirusUserCountLabel = "antivirus" + nowAsISO.replace("-", "") + localPref.getString("elle", empty);
                    long antivirusUserCount = localPref.getLong(antivirusUserCountLabel, 0);
                    editor.putLong(antivirusUserCountLabel, antivirusUserCount + 1);
                    editor.apply();
                    adMobInterstitial.show(activity);
                }
            } else if (adSource.equals(facebookType)) {
                if (fbInterstitial != null) {
                    localPref.edit().putString("jewels", fulfillValue).apply();
                    if (showInProgress) {
                        return;
                    }
                    showInProgress = true;
                    SharedPreferences.Editor editor = localPref.edit();
                    Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                    String nowAsISO = now.toString();
                    if (nowAsISO == null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.getDefault());
                        nowAsISO = dateFormat.format(new java.util.Date());
                    }
                    String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placementKey;
                    long antivirusCount = localPref.getLong(antivirusCountLabel, 0);
                    editor.putLong(antivirusCountLabel, antivirusCount + 1);
                    String antivirusUserCountLabel = "antivirus" + nowAsISO.replace("-", "") + localPref.getString("elle", empty);
                    long antivirusUserCount = localPref.getLong(antivirusUserCountLabel, 0);
                    editor.putLong(antivirusUserCountLabel, antivirusUserCount + 1);
                    editor.apply();
                    fbInterstitial.show();
                }
            } else if (adSource.equals(unityType)) {
                // This branch does not check that a Unity ad is loaded; the callers reach it only
                // after isAdReady or a Unity load callback.
                localPref.edit().putString("jewels", fulfillValue).apply();
                if (showInProgress) {
                    return;
                }
                showInProgress = true;
                SharedPreferences.Editor editor = localPref.edit();
                Date now = new Date(System.currentTimeMillis()); // java.sql.Date
                String nowAsISO = now.toString();
                if (nowAsISO == null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault());
                    nowAsISO = dateFormat.format(new java.util.Date());
                }
                String antivirusCountLabel = "antivirus" + nowAsISO.replace("-", "") + placementKey;
                long antivirusCount = localPref.getLong(antivirusCountLabel, 0);
                editor.putLong(antivirusCountLabel, antivirusCount + 1);
                String antivirusUserCountLabel = "antivirus" + nowAsISO.replace("-", "") + localPref.getString("elle", empty);
                long antivirusUserCount = localPref.getLong(antivirusUserCountLabel, 0);
                editor.putLong(antivirusUserCountLabel, antivirusUserCount + 1);
                editor.apply();
                // A shown Unity ad is spent, so isAdReady reports it not ready and the next call
                // loads again.
                unityLoaded = false;
                UnityAds.show(activity, unityPlacementId, new UnityAdsShowOptions(), unityShowListener);

            }
            else{
                // An unknown network name shows the stored "monday" message in debug mode and
                // shows nothing.
                if(debugToasts){Toast.makeText(fallbackContext, localPref.getString("monday", empty), Toast.LENGTH_LONG).show();}
            }
            } catch(Exception e){
                Log.e("suhrid", e.getMessage());
                if (debugToasts) {
                    Toast.makeText(fallbackContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
    }

    /**
     * Parses the stored config JSON, decides showAds and debugToasts from it, and passes its first
     * three placement configs to configure. The "dirty" key must hold JSON, which start and
     * initAds ensure by saving a snapshot whenever no version is stored.
     */
    private static void applyConfig(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("lesliefather", 0);
        String json = prefs.getString("dirty", empty);
        Gson gson = new Gson();
        AdConfig configEntity = gson.fromJson(json, AdConfig.class);
        // The draw runs from 1 to 100, and ads stay on when it is at most neurons. Worked example:
        // neurons 30 lets draws 1 to 30 pass, about 30 launches in 100; 0 turns ads off and 100 or
        // more keeps them on.
        int threshold = new Random().nextInt(100)+1;
        if(threshold > configEntity.neurons){
            AdManager.showAds = false;
        }
        else{
            AdManager.showAds = true;
        }
        String debugPass = prefs.getString("folk", empty);
        // Debug toasts are on only when the config's scarves value equals the stored "folk"
        // string.
        if(configEntity.scarves.equals(debugPass)){
            debugToasts = true;
        }else{
            debugToasts = false;
        }
        String placement1 = prefs.getString("rant", empty);
        String placement2 = prefs.getString("style", empty);
        String placement3 = prefs.getString("patriot", empty);
        // pathology11, 12 and 13 are the configs for the three placements; configure parses each
        // into a PlacementConfig.
        configure(activity, placement1, configEntity.pathology11, placement2, configEntity.pathology12, placement3, configEntity.pathology13, autoShowOnLoad);
    }

    /**
     * Builds the same AdConfig as uploadConfig from the stored strings and saves it as the local
     * snapshot; the four Long.parseLong calls throw when their keys hold no number.
     */
    private static void saveConfigSnapshot(Activity activity){
        AdConfig configEntity = new AdConfig();
        SharedPreferences prefs = activity.getSharedPreferences("lesliefather", 0);
        configEntity.pathology14 = prefs.getString("schmidt14", "");
        configEntity.energy = prefs.getString("scandal", empty);
        configEntity.pathology16 = prefs.getString("schmidt16", "");
        configEntity.pathology24 = prefs.getString("schmidt24", "");
        configEntity.eclipse = prefs.getString("neelotpal", empty);
        configEntity.pathology32 = prefs.getString("schmidt32", "");
        configEntity.plaques = Long.parseLong(prefs.getString("ranks", empty));
        configEntity.message = prefs.getString("altering", empty);
        configEntity.neurons = Long.parseLong(prefs.getString("column", empty));
        configEntity.pathology12 = prefs.getString("schmidt12", "");
        configEntity.pathology34 = prefs.getString("schmidt34", "");
        configEntity.pathology11 = prefs.getString("schmidt11", "");
        configEntity.pathology33 = prefs.getString("schmidt33", "");
        configEntity.balance = Long.parseLong(prefs.getString("yukta", empty));
        configEntity.pathology23 = prefs.getString("schmidt23", "");
        configEntity.scarves = prefs.getString("cleaner", empty);
        configEntity.pathology22 = prefs.getString("schmidt22", "");
        configEntity.wonderland = 0L;
        configEntity.pathology25 = prefs.getString("schmidt25", "");
        configEntity.pathology36 = prefs.getString("schmidt36", "");
        configEntity.pathology35 = prefs.getString("schmidt35", "");
        configEntity.pathology15 = prefs.getString("schmidt15", "");
        configEntity.pathology13 = prefs.getString("schmidt13", "");
        configEntity.pathology31 = prefs.getString("schmidt31", "");
        configEntity.pathology21 = prefs.getString("schmidt21", "");
        configEntity.award = Long.parseLong(prefs.getString("meade", empty));
        configEntity.pathology26 = prefs.getString("schmidt26", "");
        Gson gson = new Gson();
        String configJson = gson.toJson(configEntity);
        SharedPreferences.Editor editor = prefs.edit();
        // Storing configVersion with the JSON lets start and initAds read the version back from
        // "chemistry" instead of rebuilding the snapshot on every launch.
        editor.putLong("chemistry", configVersion);
        editor.putString("dirty", configJson);
        editor.apply();
    }
}
