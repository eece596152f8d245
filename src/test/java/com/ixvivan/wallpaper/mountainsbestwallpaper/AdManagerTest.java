/*
 * Drives AdManager's static calls against a live shouts activity under Robolectric and reads the
 * results back from the "lesliefather" preferences: per-day show counts through getShowCountToday,
 * click counts from a dated key, and the current placement. Static hooks on the ad classes,
 * clickNextShow and failNextLoad, script only the next show or load. Calls that post callbacks are
 * followed by idle() so counts land before the assertions. The sync test reads and writes one
 * database node whose path launch() builds and clearDatabase() empties after each test.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 11 to 14: interstitial rules, load failure fallback, config sync, bundled settings. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private shouts activity;
    private SharedPreferences prefs;
    private DatabaseReference node;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the work it posted during launch before the test reads preferences.
        activity = Robolectric.buildActivity(shouts.class).setup().get();
        idle();
        prefs = activity.getSharedPreferences("lesliefather", 0);
        node = FirebaseDatabase.getInstance().getReference(prefs.getString("dharmendra", "") + prefs.getString("squid", ""));
    }

    @After
    public void clearDatabase() {
        // Removing the node after every test keeps one test's upload or version from deciding
        // whether the next test's sync uploads or applies.
        node.setValue(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A placement record in PlacementConfig's order: caps, calls held back, every n-th call, threshold, network, unit id. */
    private String record(int showCap, int clickCap, int held, int every, int threshold, String network, String unit) {
        // Example: record(5, 5, 0, 1, 101, "listprice", "unit-1") gives "5, 5, 0, 0, 1, 101,
        // <value stored under listprice>, unit-1"; the third field is always 0 and the network
        // argument is a preference key, not the network text.
        return showCap + ", " + clickCap + ", 0, " + held + ", " + every + ", " + threshold + ", "
                + prefs.getString(network, "") + ", " + unit;
    }

    private long shows(String placement) {
        return AdManager.getShowCountToday(activity, placement);
    }

    private long clicks(String placement) {
        // java.sql.Date prints yyyy-mm-dd, so removing the dashes leaves eight digits; the key is
        // "argued", those digits, then the placement, so the count starts again each calendar day.
        return prefs.getLong("argued" + new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "") + placement, 0);
    }

    private boolean tryShow(String p1, String c1, String p2, String c2, String p3, String c3) {
        boolean tried = AdManager.tryShowAd(activity, p1, c1, p2, c2, p3, c3);
        idle();
        return tried;
    }

    private VersionedConfig readNode() {
        AtomicReference<VersionedConfig> value = new AtomicReference<>();
        // The listener fills the reference once; the idle lets the callback run, and an absent
        // node or an unanswered read leaves null.
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(VersionedConfig.class));
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    @Test
    public void interstitialIsShownAndItsShowsAndClicksAreCountedPerPlacementAndDay() {
        // Each show and click counts twice, under its own placement and under the placement named
        // by "elle", which is why both are checked.
        String total = prefs.getString("elle", "");
        long totalShows = shows(total);
        // clickNextShow makes the next shown ad report a click, so "first" gets a click count of 1
        // along with its show.
        InterstitialAd.clickNextShow();
        assertTrue(tryShow("first", record(5, 5, 0, 1, 101, "listprice", "unit-1"), null, null, null, null));
        assertEquals(1, shows("first"));
        assertEquals(1, clicks("first"));
        assertEquals(totalShows + 1, shows(total));
        assertEquals(1, clicks(total));
        assertEquals("first", AdManager.getCurrentPlacement());
        assertEquals(prefs.getString("fulfill", "-"), prefs.getString("jewels", ""));
    }

    @Test
    public void isSuppressedHoldsTheFirstCallsThenLetsEveryNthThroughWhileTheDrawIsBelowTheThreshold() {
        // Trace with held 2, every 3 and threshold 50: calls 0 and 1 are held back, call 2 shows,
        // 3 and 4 are skipped, call 5 shows; from call 6 the draw of 60 is not below 50, so call
        // 8, the next third call, is held too.
        String config = record(100, 100, 2, 3, 50, "listprice", "unit-1");
        prefs.edit().putLong("acceptingfirst", 10).apply();
        long[] counts = new long[9];
        for (int call = 0; call < counts.length; call++) {
            if (call == 6) {
                prefs.edit().putLong("acceptingfirst", 60).apply();
            }
            tryShow("first", config, null, null, null, null);
            counts[call] = shows("first");
        }
        assertArrayEquals(new long[]{0, 0, 1, 1, 1, 2, 2, 2, 2}, counts);
    }

    @Test
    public void placementChoiceSkipsNoUnitIdAndPlacementsAtTheirShowOrClickCap() {
        // Each record is excluded for one reason: no unit id, a show cap of 1, or a click cap of
        // 1. Round one skips "first" and shows "second"; round two finds "second" at its cap and
        // shows "third", whose scripted click then caps it.
        String noUnit = record(5, 5, 0, 1, 101, "listprice", "");
        String audience = record(1, 5, 0, 1, 101, "trailer", "100_200");
        String unity = record(5, 1, 0, 1, 101, "decreasing", "500#video");
        tryShow("first", noUnit, "second", audience, "third", unity);
        assertEquals(0, shows("first"));
        assertEquals(1, shows("second"));
        UnityAds.clickNextShow();
        tryShow("first", noUnit, "second", audience, "third", unity);
        assertEquals(1, shows("second"));
        assertEquals(1, shows("third"));
        assertEquals(1, clicks("third"));
        tryShow("third", unity, "fourth", record(5, 5, 0, 1, 101, "listprice", "unit-4"), null, null);
        assertEquals(1, shows("third"));
        assertEquals(1, shows("fourth"));
        // With "second" capped, "first" lacking a unit id and "fifth" given no config, no
        // placement qualifies and tryShowAd returns false.
        assertFalse(tryShow("first", noUnit, "second", audience, "fifth", null));
        String network = prefs.getString("listprice", "");
        // "none" in field 3 and an empty field 5 both fail the numeric check, so both records
        // parse to empty unit ids and neither qualifies.
        assertFalse(tryShow("textual", "5, 5, 0, none, 1, 101, " + network + ", unit-1",
                "blank", "5, 5, 0, 0, 1, , " + network + ", unit-1", null, null));
    }

    @Test
    public void aShownUnityAdIsSpentSoTheNextCallLoadsAnotherBeforeShowing() {
        String unity = record(5, 5, 0, 1, 101, "decreasing", "500#video");
        tryShow("first", unity, null, null, null, null);
        assertEquals(1, shows("first"));
        // The second call reports true but the count stays at 1 until the idle, because the spent
        // Unity ad must load again before it shows.
        assertTrue(AdManager.tryShowAd(activity, "first", unity, null, null, null, null));
        assertEquals(1, shows("first"));
        idle();
        assertEquals(2, shows("first"));
    }

    @Test
    public void aNoFillOrAListedAudienceNetworkErrorSpendsThePlacementForTodayAndConfigureMovesOn() {
        String spare = record(5, 5, 0, 1, 101, "trailer", "100_200");
        // The no-fill and invalid-request codes mark the placement spent, seen as a show count of
        // 9999 for the day, while code 0 leaves the count at 0.
        int[] adMobCodes = {AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_INVALID_REQUEST, 0};
        for (int code : adMobCodes) {
            InterstitialAd.failNextLoad(code);
            AdManager.configure(activity, "admob" + code, record(5, 5, 0, 1, 101, "listprice", "unit"), "spare", spare, null, null, false);
            idle();
            assertEquals(code == 0 ? 0 : 9999, shows("admob" + code));
        }
        // For Audience Network the first five codes spend the placement; 2000 leaves its count at
        // 0.
        for (int code : new int[]{1001, 1002, 1011, 1012, 1203, 2000}) {
            com.facebook.ads.InterstitialAd.failNextLoad(code);
            AdManager.configure(activity, "audience" + code, record(5, 5, 0, 1, 101, "trailer", "1_2"), "spare", spare, null, null, false);
            idle();
            assertEquals(code == 2000 ? 0 : 9999, shows("audience" + code));
        }
        // After the last listed failure configure loaded the next placement, which shows at once.
        com.facebook.ads.InterstitialAd.failNextLoad(1203);
        AdManager.configure(activity, "spent", record(5, 5, 0, 1, 101, "trailer", "1_2"), "spare", spare, null, null, false);
        idle();
        AdManager.tryShowAd(activity, "spent", record(5, 5, 0, 1, 101, "trailer", "1_2"), "spare", spare, null, null);
        assertEquals(1, shows("spare"));
    }

    @Test
    public void onlyOneLoadRunsAtATimeAndAUnityIdWithoutOneHashLoadsNothing() {
        // After configure for "first" with true, the tryShow for "second" starts no second load,
        // and the one show recorded counts against "first".
        AdManager.configure(activity, "first", record(5, 5, 0, 1, 101, "listprice", "unit-1"), null, null, null, null, true);
        tryShow("second", record(5, 5, 0, 1, 101, "trailer", "100_200"), null, null, null, null);
        assertEquals(1, shows("first"));
        assertEquals(0, shows("second"));

        // A Unity unit id needs a "#"; without one nothing loads, though tryShowAd still returns
        // true and no show is counted.
        assertTrue(tryShow("third", record(5, 5, 0, 1, 101, "decreasing", "no-hash-here"), null, null, null, null));
        assertEquals(0, shows("third"));
    }

    @Test
    public void configSyncUploadsToAnEmptyNodeAndAppliesOnlyAStrictlyNewerVersion() {
        // The bundled version number under "messages" is what an upload to an empty node carries.
        long messages = Long.parseLong(prefs.getString("messages", ""));
        node.setValue(null);
        AdManager.start(activity, false);
        idle();
        VersionedConfig uploaded = readNode();
        assertEquals(messages, uploaded.everywhere);
        assertEquals(prefs.getString("schmidt11", "-"), uploaded.employed.pathology11);

        // One above the local version makes the node strictly newer, so start stores that version
        // under "chemistry" and the config JSON under "dirty"; neurons 0 leaves showAds false.
        uploaded.everywhere = messages + 1;
        uploaded.employed.pathology11 = record(1, 1, 0, 1, 101, "listprice", "remote-unit");
        uploaded.employed.neurons = 0;
        node.setValue(uploaded);
        AdManager.start(activity, false);
        idle();
        assertEquals(messages + 1, prefs.getLong("chemistry", 0));
        assertEquals(uploaded.employed.pathology11, new Gson().fromJson(prefs.getString("dirty", ""), AdConfig.class).pathology11);
        assertFalse(AdManager.showAds);

        String applied = prefs.getString("dirty", "");
        uploaded.employed.pathology11 = "equal version, not taken";
        node.setValue(uploaded);
        AdManager.start(activity, false);
        idle();
        assertEquals(applied, prefs.getString("dirty", ""));

        node.setValue(null);
        // With no active network, start neither uploads to the emptied node nor changes the stored
        // config.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdManager.start(activity, false);
        idle();
        assertNull(readNode());
        assertEquals(applied, prefs.getString("dirty", ""));
    }

    @Test
    public void bundledSettingsLandInThePrefsWithUsableValues() {
        Activity fresh = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences bundled = fresh.getSharedPreferences("lesliefather", 0);
        bundled.edit().clear().commit();
        AdManager.loadPrefsFromRaw(fresh);
        for (String key : new String[]{"messages", "submits", "rigorous", "yukta", "meade", "column", "ranks"}) {
            Long.parseLong(bundled.getString(key, ""));
        }
        Set<String> placements = new HashSet<>();
        for (String key : ("rant style patriot payable collar folklore napster lisp arden coatings lemon persian"
                + " yajna puts flaw mariner judd vikranta").split(" ")) {
            // Set.add returns false on a repeat, so any two of the 18 placement keys sharing a
            // value fail with that key's name.
            assertTrue(key, placements.add(bundled.getString(key, "")));
        }
        // The step jumps from a number ending in 6 to the next ten: 11 to 16, 21 to 26, 31 to 36,
        // then 41 ends the loop, so 18 records are checked.
        for (int record = 11; record <= 36; record += record % 10 == 6 ? 5 : 1) {
            PlacementConfig parsed = new PlacementConfig(bundled.getString("schmidt" + record, ""));
            assertFalse("schmidt" + record, parsed.unitId.isEmpty());
        }
        for (String key : ("listprice trailer decreasing elle gregory monday folk cleaner dharmendra squid altering"
                + " scandal neelotpal audi apache fulfill pipes culturally sexcam scared succeeding poorly litres assure"
                + " defendants dwijain server sapiens seemanta taraprashad ants sophie five deed surrounded offices name"
                + " glance deepan south thirty learn gangol cherokee ceramics mahaj beverly posting iraqis aerospace"
                + " subscribe paramount counters").split(" ")) {
            assertFalse(key, bundled.getString(key, "").isEmpty());
        }
    }
}
