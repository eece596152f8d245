/*
 * Reaches the after-action screen, rathin, as a user would: before each test the gallery sets a
 * home-screen wallpaper and keeps the intent it started, and open() builds a fresh rathin from
 * that intent. Tests press the screen's buttons and check the offer text, the intents started and
 * the preference counters that steer the screen: each open raises "set_or_save_count", and
 * "victim" records a finished review request. storeAppResolves decides whether store links go to a
 * store app or to a web page.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 10: the after-action screen, its link, review request and other offers. */
@RunWith(RobolectricTestRunner.class)
public class AfterActionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("lesliefather", 0);
    private Intent afterAction;

    /** Launches the gallery and sets a wallpaper, which opens the after-action screen. */
    @Before
    public void setWallpaperFromTheGallery() {
        shouts gallery = Robolectric.buildActivity(shouts.class).setup().get();
        idle();
        // The set-wallpaper button opens a sheet dialog; picking the home-screen option starts the
        // after-action screen, whose intent is read from the gallery's own started list.
        gallery.findViewById(R.id.dramas).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.home_screen).performClick();
        afterAction = shadowOf(gallery).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<rathin> open() {
        // Each call builds a new instance through create, start and resume, so per-open counters
        // advance once per call.
        ActivityController<rathin> controller = Robolectric.buildActivity(rathin.class, afterAction).setup();
        idle();
        return controller;
    }

    private String offer(rathin screen) {
        return ((TextView) screen.findViewById(R.id.fatigue)).getText().toString();
    }

    private Intent nextStarted() {
        // Reads from the application's queue of started intents and removes the one it returns;
        // null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    private void storeAppResolves() {
        // Registers one resolving store activity in the "surrounded" package for the view URLs of
        // this app and of the "mahaj" app; without it those URLs resolve to nothing and the code
        // falls back to a web address built from "deed".
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreDetails";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = prefs.getString("surrounded", "");
        store.activityInfo.packageName = store.activityInfo.applicationInfo.packageName;
        for (String id : new String[]{app.getPackageName(), prefs.getString("mahaj", "")}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("five", "") + id));
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, store);
        }
    }

    @Test
    public void afterActionScreenShowsItsTextsAndOneOfferTriesAnInterstitialAndCloses() {
        ActivityController<rathin> controller = open();
        rathin screen = controller.get();
        assertEquals(prefs.getString("defendants", "-"), ((TextView) screen.findViewById(R.id.cassidy)).getText().toString());
        assertEquals(prefs.getString("litres", "-"), ((TextView) screen.findViewById(R.id.timed)).getText().toString());
        // The first open after the wallpaper is set gives a count of 1, which selects the review
        // offer.
        assertEquals(1, prefs.getLong("set_or_save_count", 0));
        assertEquals(prefs.getString("sapiens", "-"), offer(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.copied).getVisibility());

        // The button tries an interstitial on the placement stored under "payable"; the screen
        // stays open while the ad is up.
        screen.findViewById(R.id.likes).performClick();
        idle();
        assertEquals(1, AdManager.getShowCountToday(screen, prefs.getString("payable", "")));
        assertFalse(screen.isFinishing());
        // Back from the interstitial, "jewels" holds a known screen value, so the screen closes.
        controller.pause().resume();
        assertTrue(screen.isFinishing());

        rathin again = open().get();
        // This button closes the screen without trying an ad.
        again.findViewById(R.id.scrolls).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void likesClosesTheScreenWhenNoInterstitialQualifies() {
        // With ads off and a review already done, the button has nothing to show and finishes at
        // once.
        AdManager.showAds = false;
        prefs.edit().putLong("victim", 1).apply();
        rathin screen = open().get();
        screen.findViewById(R.id.likes).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersRotateByLaunchCountAndAlternateOnceAReviewIsDone() {
        String review = prefs.getString("sapiens", "-");
        String link = prefs.getString("dwijain", "-");
        String offers = prefs.getString("server", "-");
        // Opens 1 to 4 cycle review, link, review, offers; once "victim" is 1, opens 5 and 6
        // alternate link and offers with no review.
        for (String expected : new String[]{review, link, review, offers}) {
            assertEquals(expected, offer(open().get()));
        }
        prefs.edit().putLong("victim", 1).apply();
        assertEquals(link, offer(open().get()));
        assertEquals(offers, offer(open().get()));
        // Without ads this launch, a user who never reviewed is asked for a review.
        prefs.edit().putLong("victim", 0).apply();
        AdManager.showAds = false;
        rathin screen = open().get();
        assertEquals(review, offer(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.likes).getVisibility());
    }

    @Test
    public void linkModeOpensTheDeveloperPageWithThePrefixForItsKind() {
        // A stored count of 1 becomes 2 on open, which is link mode.
        prefs.edit().putLong("set_or_save_count", 1).apply();
        rathin screen = open().get();
        screen.findViewById(R.id.invoke).performClick();
        assertEquals(prefs.getString("culturally", "-"), prefs.getString("jewels", ""));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(prefs.getString("ants", "-") + prefs.getString("scandal", "-"), view.getDataString());

        // Another developer name makes the link use the prefix under "sophie" instead of "ants".
        prefs.edit().putLong("set_or_save_count", 1).putString("scandal", "Some Studio").apply();
        open().get().findViewById(R.id.invoke).performClick();
        assertEquals(prefs.getString("sophie", "-") + "Some Studio", nextStarted().getData().toString());
    }

    @Test
    public void reviewModeCountsTheRequestFallsBackToTheWebPageAndTurnsToBack() {
        rathin screen = open().get();
        // With no store app resolving, the request counts one review, shows a toast and opens the
        // "deed" web page with no component; only one intent is started.
        screen.findViewById(R.id.invoke).performClick();
        idle();
        assertEquals(1, prefs.getLong("victim", 0));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        Intent view = nextStarted();
        assertEquals(prefs.getString("deed", "-") + app.getPackageName(), view.getDataString());
        assertNull(view.getComponent());
        assertNull(nextStarted());
        // After the request the screen shows a visible BACK button in place of its main one and
        // hides the button just used.
        Button back = screen.findViewById(R.id.likes);
        assertEquals("BACK", back.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.invoke).getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reviewFallbackGoesToTheStoreAppWhenItResolves() {
        storeAppResolves();
        open().get().findViewById(R.id.invoke).performClick();
        idle();
        Intent view = nextStarted();
        assertEquals(prefs.getString("five", "-") + app.getPackageName(), view.getDataString());
        // Once the store app resolves, the fallback uses the "five" prefix and names the store
        // package.
        assertEquals(prefs.getString("surrounded", "-"), view.getComponent().getPackageName());
    }

    @Test
    public void otherOffersListEightAppsAndOpenTheChosenOne() {
        // 3 becomes 4 on open, which is the other-offers mode, whose button starts the reforms
        // list.
        prefs.edit().putLong("set_or_save_count", 3).apply();
        ActivityController<rathin> controller = open();
        controller.get().findViewById(R.id.invoke).performClick();
        Intent list = nextStarted();
        assertEquals(reforms.class.getName(), list.getComponent().getClassName());
        reforms offers = Robolectric.buildActivity(reforms.class, list).setup().get();
        // The eight titles come from eight preference keys in order, while every subtitle shows
        // the same "ceramics" text.
        int[] titles = {R.id.finishing, R.id.pramod, R.id.epsilon, R.id.jagan, R.id.meal, R.id.cisco, R.id.fayette, R.id.cent};
        String[] titleKeys = {"name", "glance", "deepan", "south", "thirty", "learn", "gangol", "cherokee"};
        int[] subtitles = {R.id.tablet, R.id.athens, R.id.wider, R.id.them, R.id.adaptec, R.id.confess, R.id.blink, R.id.dart};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(prefs.getString(titleKeys[i], "-"), ((TextView) offers.findViewById(titles[i])).getText().toString());
            assertEquals(prefs.getString("ceramics", "-"), ((TextView) offers.findViewById(subtitles[i])).getText().toString());
        }
        // Before storeAppResolves this entry opens a web page; after it, the "announcing" entry
        // goes to the store app for "mahaj".
        offers.findViewById(R.id.achyut).performClick();
        assertEquals(prefs.getString("deed", "-") + prefs.getString("beverly", "-"), nextStarted().getDataString());
        storeAppResolves();
        offers.findViewById(R.id.announcing).performClick();
        Intent store = nextStarted();
        assertEquals(prefs.getString("five", "-") + prefs.getString("mahaj", "-"), store.getDataString());
        assertEquals(prefs.getString("surrounded", "-"), store.getComponent().getPackageName());
        // This control closes the list.
        offers.findViewById(R.id.pounds).performClick();
        assertTrue(offers.isFinishing());

        // Back on the after-action screen, the offers' screen value closes it.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
