/*
 * Drives the gallery activity, shouts, with native graphics so decoded bitmaps carry real pixels;
 * each picture is recognised by its top-left pixel, compared with the drawable resource named by
 * the matching "posture" entry. Tests select items, press the wallpaper, share and save buttons,
 * and check the preview, the wallpapers, the MediaStore and Downloads output, the preference
 * counters and the after-action screen that follows. The last two tests count selections through
 * the activity's scrollCount to reach the interstitial thresholds and read shows per placement
 * from AdManager.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Jobs 2 to 6: preview, set wallpaper, share, save and the gallery's interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("lesliefather", 0);

    private ActivityController<shouts> launch() {
        // setup plus idle lets the launch's posted work, including any preload, finish before the
        // test starts.
        ActivityController<shouts> controller = Robolectric.buildActivity(shouts.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        // Granting both storage permissions up front lets share and save run without the
        // permission prompt that the refusal test goes through.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void select(Gallery gallery, int position) {
        // The idle delivers the selection to the activity's listener before the next step.
        gallery.setSelection(position);
        idle();
    }

    private int resourceColour(String arrayEntry) {
        // getIdentifier looks the entry up by name in the resource type stored under "sexcam";
        // decoding that resource gives the reference colour.
        int id = app.getResources().getIdentifier(arrayEntry, prefs.getString("sexcam", ""), app.getPackageName());
        return BitmapFactory.decodeResource(app.getResources(), id).getPixel(0, 0);
    }

    private static long shows(shouts activity, String placementKey) {
        // The argument is a preference key, so shows(activity, "rant") counts shows of the
        // placement whose name is stored under "rant".
        return AdManager.getShowCountToday(activity, activity.getSharedPreferences("lesliefather", 0).getString(placementKey, ""));
    }

    @Test
    public void selectingAnItemDecodesItsPictureIntoThePreview() throws Exception {
        shouts activity = launch().get();
        Gallery gallery = activity.findViewById(R.id.thehun);
        ImageView preview = activity.findViewById(R.id.eyes);
        String[] posture = app.getResources().getStringArray(R.array.posture);
        // The second selection comes while the first decode may still run, and cancels it.
        select(gallery, 1);
        select(gallery, 2);
        // Waits at most 100 rounds of 20 ms, about two seconds, for the preview to show picture
        // 2's colour, then asserts so that a timeout fails showing the colours.
        for (int i = 0; i < 100 && !(preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == resourceColour(posture[2])); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(resourceColour(posture[2]), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void theWallpaperSheetSetsHomeLockOrBothAndOpensTheAfterActionScreen() throws Exception {
        shouts activity = launch().get();
        select(activity.findViewById(R.id.thehun), 1);
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        int[][] expected = {{R.id.home_screen, 1, 0}, {R.id.lock_screen, 1, 1}, {R.id.home_and_lock_screen, 2, 2}};
        long emphasizes = prefs.getLong("emphasizes", 0);
        for (int i = 0; i < expected.length; i++) {
            // Clearing both wallpapers first means a non-null bitmap below can only come from this
            // round's click.
            wallpapers.setBitmap(null, null, false, WallpaperManager.FLAG_SYSTEM);
            wallpapers.setBitmap(null, null, false, WallpaperManager.FLAG_LOCK);
            activity.findViewById(R.id.dramas).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(expected[i][0]).performClick();
            assertFalse(sheet.isShowing());
            Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Bitmap lock = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK);
            // Home-only leaves the lock wallpaper null, lock-only leaves home null, and the
            // combined option sets both.
            assertEquals(expected[i][0] != R.id.lock_screen, home != null);
            assertEquals(expected[i][0] != R.id.home_screen, lock != null);
            int colour = resourceColour(app.getResources().getStringArray(R.array.posture)[1]);
            assertEquals(colour, (home != null ? home : lock).getPixel(0, 0));
            // "problems" counts 1, 2, 3 in this test while "emphasizes" adds one to its starting
            // value per set.
            assertEquals(i + 1, prefs.getLong("problems", 0));
            assertEquals(emphasizes + i + 1, prefs.getLong("emphasizes", 0));
            assertEquals(prefs.getString("litres", "-"), prefs.getString("suburbs", ""));
            assertEquals(rathin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.dramas).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The close button dismisses the sheet without setting anything or opening a screen.
        sheet.findViewById(R.id.close).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWritesTheJpegIntoANewMediaStoreRowAndOpensAChooser() {
        shouts activity = launch().get();
        grantStorage();
        // Share is expected to insert row 1, and the stream registered for that row captures the
        // bytes it writes.
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(row, jpeg);
        activity.findViewById(R.id.negotiate).performClick();
        idle();
        byte[] bytes = jpeg.toByteArray();
        // A JPEG begins with the bytes 0xFF 0xD8; masking with 0xff compares them as unsigned
        // values.
        assertTrue(bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareDoesNothingWhenThePermissionsAreRefused() {
        shouts activity = launch().get();
        activity.findViewById(R.id.negotiate).performClick();
        idle();
        // Without granted permissions, share starts Dexter's prompt; denying both there must leave
        // no MediaStore insert and start no chooser.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        // Drains every intent still queued so that none of them can be a chooser.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, next.getAction());
        }
    }

    @Test
    public void saveReplacesTheNamedJpegInDownloadsAndOpensTheAfterActionScreen() throws Exception {
        shouts activity = launch().get();
        grantStorage();
        select(activity.findViewById(R.id.thehun), 2);
        // Expected file name: the "scared" text without spaces, then "succeeding", the selected
        // picture's posture entry and "poorly".
        String name = prefs.getString("scared", "").replace(" ", "") + prefs.getString("succeeding", "")
                + app.getResources().getStringArray(R.array.posture)[2] + prefs.getString("poorly", "");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        file.getParentFile().mkdirs();
        // A three-byte file that is not an image goes in place first, so a decodable result shows
        // that save replaced it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        activity.findViewById(R.id.tally).performClick();
        idle();
        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(saved);
        // "suburbs" records the "assure" prefix plus the file name once the save succeeds.
        assertEquals(prefs.getString("assure", "-") + name, prefs.getString("suburbs", ""));
        assertEquals(rathin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A folder in the file's place can't be replaced: nothing is recorded and nothing opens.
        Files.delete(file.toPath());
        new File(file, "kept").mkdirs();
        prefs.edit().remove("suburbs").commit();
        activity.findViewById(R.id.tally).performClick();
        idle();
        assertFalse(prefs.contains("suburbs"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryShowsAnInterstitialAfterMoreThan32ViewsThen25AndPreloadsOnReturn() {
        ActivityController<shouts> controller = launch();
        shouts activity = controller.get();
        Gallery gallery = activity.findViewById(R.id.thehun);
        // Positions cycle 0, 1, 2 until 32 selections are counted, with no show yet; the 33rd
        // shows on "rant" and sets "jewels".
        while (activity.scrollCount < 32) {
            select(gallery, activity.scrollCount % 3);
        }
        assertEquals(0, shows(activity, "rant"));
        select(gallery, 0);
        assertEquals(1, shows(activity, "rant"));
        assertEquals(prefs.getString("fulfill", "-"), prefs.getString("jewels", ""));
        // 25 more selections show nothing and the 26th shows the second ad, so the gap after a
        // show must exceed 25.
        for (int i = 0; i < 25; i++) {
            select(gallery, i % 3);
        }
        assertEquals(1, shows(activity, "rant"));
        select(gallery, 1);
        assertEquals(2, shows(activity, "rant"));

        // From the second resume on, configure preloads: a failed preload marks the placement spent.
        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        // Pausing and resuming gives the second resume; the idle lets the failing preload report
        // back.
        controller.pause().resume();
        idle();
        assertEquals(9999, shows(activity, "rant"));
    }

    @Test
    public void galleryInterstitialReachesTheThirdPlacementWhenTheFirstTwoAreSpent() {
        // The launch's preload fails for the first two placements (AdMob no fill, Audience Network 1001).
        InterstitialAd.failNextLoad(AdRequest.ERROR_CODE_NO_FILL);
        com.facebook.ads.InterstitialAd.failNextLoad(1001);
        shouts activity = launch().get();
        // Both failures are recorded during launch, before any selection, as a show count of 9999.
        assertEquals(9999, shows(activity, "rant"));
        assertEquals(9999, shows(activity, "style"));
        Gallery gallery = activity.findViewById(R.id.thehun);
        // Selections continue from the count the launch left up to 32 inclusive, crossing the
        // threshold so the third placement "patriot" shows.
        for (int built = activity.scrollCount; built <= 32; built++) {
            select(gallery, built % 3);
        }
        assertEquals(1, shows(activity, "patriot"));
        assertEquals(prefs.getString("patriot", "-"), AdManager.getCurrentPlacement());
    }
}
