/*
 * Launches the shouts activity under Robolectric and checks what startup leaves in its
 * preferences: the settings, a draw per gallery placement, and a Gson snapshot of the config with
 * its version. It then checks the gallery and banner views. All asserts come after the main looper
 * is idled, since the stub SDKs and database answer there.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Gallery;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchLoadsSettingsSeedsDrawsStoresConfigAndFillsGallery() {
        shouts activity = Robolectric.buildActivity(shouts.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = activity.getSharedPreferences("lesliefather", 0);

        // The bundled settings are in the prefs (every key: AdManagerTest).
        long messages = Long.parseLong(prefs.getString("messages", ""));
        // initAds drew a number from 1 to messages for each gallery placement.
        for (String key : new String[]{"rant", "style", "patriot"}) {
            // A missing draw reads as 0, so it fails the range check, just as a draw above
            // messages does.
            long draw = prefs.getLong("accepting" + prefs.getString(key, ""), 0);
            assertTrue(draw >= 1 && draw <= messages);
        }
        // start stored the config snapshot and its version.
        assertEquals(messages, prefs.getLong("chemistry", 0));
        AdConfig config = new Gson().fromJson(prefs.getString("dirty", ""), AdConfig.class);
        assertEquals(prefs.getString("schmidt11", ""), config.pathology11);
        assertEquals(prefs.getString("audi", ""), prefs.getString("jewels", ""));

        Gallery gallery = activity.findViewById(R.id.thehun);
        assertEquals(activity.getResources().getStringArray(R.array.jasmine).length, gallery.getAdapter().getCount());
        assertTrue(gallery.getAdapter().getCount() >= 3);
        // The stub AdView sets its grey background only in a posted task, so this check relies on
        // the idle above.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getBackground());
    }
}
