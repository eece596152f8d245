/*
 * Wallpaper browser screen. onCreate reads settings from the "lesliefather" preferences, starts
 * AdManager, and turns two string arrays of resource names into id lists. A Gallery shows
 * thumbnails from drawableIds, and each selection starts a LoadPreviewTask that decodes the
 * matching full-size entry of resourceIds into the preview. Three buttons act on the selected
 * image: set it as wallpaper, share it through MediaStore, or save it as a JPEG in Downloads. The
 * adapter's count comes from drawableIds, but every action indexes resourceIds with the same
 * gallery position, so the two lists are expected to pair entry by entry.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own gallery selection listener and its own click listener for the three
 * action buttons, so onItemSelected and onClick receive those views' events.
 */
public class shouts extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Thumbnail ids resolved from the R.array.jasmine names; its size is the gallery's item count.
     */
    private ArrayList<Integer> drawableIds;
    /**
     * Full-size ids resolved from the R.array.posture names, indexed by gallery position for the
     * preview, wallpaper, share and save paths.
     */
    private ArrayList<Integer> resourceIds;
    private Gallery gallery;
    private ImageView previewView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here so that the ad threshold in getView uses the higher first-time limit (more
        // than 32 calls) until an ad has been triggered in this activity.
        adShownCount = 0;
        context=this;
        // Every onResume raises launchCount, so starting at 0 lets onResume tell the first resume
        // after creation from later ones.
        launchCount = 0;
        AdManager.loadPrefsFromRaw(this);
        AdManager.initAds(this);
        AdManager.start(shouts.this,false);

        prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
        editor = prefs.edit();
        emptyString = "";
        submits = prefs.getString("submits", emptyString);
        // Sets the quality used by every JPEG compress in saveBitmap and shareBitmap. The stored
        // "messages" string is parsed, and when that key is absent the "submits" value is parsed
        // instead.
        jpegQuality = Integer.parseInt(prefs.getString("messages", submits));
        // Passed to getIdentifier in addResourceIds as the resource type name, so it decides which
        // kind of resource the array names are looked up as.
        resourceType = prefs.getString("sexcam", emptyString);
        scrollCount = 0;
        audiValue = prefs.getString("audi", emptyString);
        firstPlacement = prefs.getString("rant", emptyString);
        apacheValue = prefs.getString("apache", emptyString);
        appName = prefs.getString("scared", emptyString);
        // Spaces are stripped so that prefix can start saved file names; for example, a stored
        // name "My App" gives "MyApp".
        String name = appName.replace(" ", "");
        prefix = name;
        thirdPlacement = prefs.getString("patriot", emptyString);
        fulfillValue = prefs.getString("fulfill", emptyString);
        secondPlacement=prefs.getString("style", emptyString);
        editor = prefs.edit();
        editor.putString("jewels", audiValue);
        // Read-modify-write counter of how often this screen was created, starting from 0 when the
        // key is absent.
        editor.putLong("browser", prefs.getLong("browser", 0) + 1);
        editor.apply();
        // prefs is fetched again after each apply in this class. Later reads still see the new
        // values, because apply updates the in-memory copy at once.
        prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
        // 24 is only the initial capacity; the lists grow as addResourceIds adds ids.
        drawableIds = new ArrayList<>(24);
        resourceIds = new ArrayList<>(24);
        setContentView(R.layout.pavanaj);

        Resources res = getResources();
        String appPackage = getApplication().getPackageName();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The layout's banner loads an ad with a default request, separately from the AdManager
        // calls.
        adView.loadAd(adRequest);
        // Must run before the adapter is set, because the adapter's getCount reads drawableIds.
        addResourceIds(res, appPackage, R.array.posture, R.array.jasmine);

        gallery = (Gallery) findViewById(R.id.thehun);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With this off, selection events are not sent during a fling, so a fast scroll starts one
        // preview load when it settles instead of one per passed item.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.dramas).setOnClickListener(this);
        findViewById(R.id.negotiate).setOnClickListener(this);
        findViewById(R.id.tally).setOnClickListener(this);

        previewView = (ImageView) findViewById(R.id.eyes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zeroed on every resume, so getView's count toward the next ad restarts whenever the user
        // returns to this screen.
        scrollCount = 0;
        launchCount++;
        // launchCount starts at 0 in onCreate, so the first resume after creation (count 1) skips
        // this block. Only later returns to the screen reach AdManager.configure.
        if (launchCount > 1) {
            final SharedPreferences prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
            String id_android = prefs.getString("jewels", "");
            Gson gson = new Gson();
            String json = prefs.getString("dirty", "");
            // The JSON under "dirty" is mapped onto AdConfig. Only pathology11 to pathology13 are
            // passed on.
            AdConfig ads = gson.fromJson(json, AdConfig.class);
            // The three placement strings read in onCreate are paired, in order, with the three
            // AdConfig values.
            AdManager.configure(context, firstPlacement, ads.pathology11, secondPlacement, ads.pathology12, thirdPlacement, ads.pathology13,false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A running preview decode is cancelled with interruption, so AsyncTask skips
        // onPostExecute and nothing is set on the destroyed activity's views.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Turns two string arrays of names into resource ids of type resourceType within appPackage.
     * The resId array fills resourceIds and the assetResId array fills drawableIds. Names that
     * getIdentifier cannot resolve (id 0) are dropped, so later entries move up. For example, with
     * names a, b, c and b missing, the list holds a and c at positions 0 and 1.
     */
    private void addResourceIds(Resources res, String appPackage, int resId, int assetResId) {
        String[] imageNames = res.getStringArray(resId);

        for (String name : imageNames) {
            int id = res.getIdentifier(name, resourceType, appPackage);
            if (id != 0) {
                resourceIds.add(id);
            }
        }

        // The second array fills drawableIds, the thumbnails the gallery shows.
        imageNames = res.getStringArray(assetResId);

        for (String name : imageNames) {
            int id = res.getIdentifier(name, resourceType, appPackage);
            if (id != 0) {
                drawableIds.add(id);
            }
        }
    }

    private boolean loading;
    /**
     * The most recent preview task; it is cleared when its bitmap is shown or in onDestroy.
     */
    private LoadPreviewTask loadTask;

    /**
     * Each new selection first cancels a still-running decode through its Options. It then starts
     * a task for this position, so only the latest selection's bitmap reaches the preview.
     */
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!loading) {
            loadTask = (LoadPreviewTask) new LoadPreviewTask(this).execute(position);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dramas:
                // On API 24 and up, a bottom dialog offers home, lock or both. Older versions set
                // the home wallpaper directly from the raw resource stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showWallpaperDialog();
                } else {
                    try {
                        int position = gallery.getSelectedItemPosition();
                        setWallpaper(getResources().openRawResource(resourceIds.get(position)));
                        setResult(RESULT_OK);
                    } catch (IOException e) {
                        Log.e("thoughtful", e.getMessage());
                        break;
                    }
                    // Same bookkeeping as applyWallpaper: "suburbs" takes the "litres" string, and
                    // the "emphasizes" and "problems" counters each rise by one before rathin
                    // opens.
                    editor = prefs.edit();
                    editor.putString("suburbs", prefs.getString("litres", emptyString));
                    editor.putLong("emphasizes", prefs.getLong("emphasizes", 0) + 1);
                    editor.putLong("problems", prefs.getLong("problems", 0) + 1);
                    editor.apply();
                    prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);

                    Intent intent = new Intent(this, rathin.class);
                    startActivity(intent);
                }

                break;
            case R.id.negotiate: {

                // The bitmap is decoded on the main thread before the permission request, and the
                // listener below captures it.
                int position = gallery.getSelectedItemPosition();
                int currentDrawable = resourceIds.get(position);
                Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(currentDrawable));

                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If any permission is denied, nothing happens and no message is shown.
                        if (report.areAllPermissionsGranted()) {
                            shareBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale first.
                        token.continuePermissionRequest();
                    }

                }).check();

                break;
            }
            case R.id.tally:
                int position = gallery.getSelectedItemPosition();
                // The file name is prefix, then the "succeeding" string, then the posture name at
                // this position, then the "poorly" string. For example, prefix MyApp, name peak
                // and both stored parts empty give MyApppeak.
                String namePrefix = prefs.getString("succeeding", emptyString);
                String nameSuffix = prefs.getString("poorly", emptyString);
                int currentDrawable = resourceIds.get(position);
                Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(currentDrawable));
                String[] strings = getResources().getStringArray(R.array.posture);
                String fileName = prefix + namePrefix + strings[position] + nameSuffix;

                Dexter.withContext(context)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The empty folder argument saves straight into Downloads. A write
                            // failure is only printed, and the after-action screen is not opened.
                            if (!saveBitmap(bitmap, fileName, "")) {
                                return;
                            }
                            // A fresh handle on the same preference file. "suburbs" is set to the
                            // "assure" string followed by the file name, and this happens before
                            // rathin starts.
                            SharedPreferences prefs = context.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
                            Intent intent = new Intent(context, rathin.class);

                            prefs.edit().putString("suburbs", shouts.this.prefs.getString("assure", emptyString) + fileName).apply();
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                }).check();

                break;
        }
    }

    /**
     * Builds a title-less dialog with a transparent background, anchored at the bottom and filling
     * the width. Each of the three buttons calls applyWallpaper with its target and then dismisses
     * the dialog. Tapping outside or on the close icon dismisses it without changing anything.
     */
    private void showWallpaperDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.illegally);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button homeScreen = (Button) dialog.findViewById(R.id.home_screen);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button lockScreen = (Button) dialog.findViewById(R.id.lock_screen);
        Button homeAndLockScreen = (Button) dialog.findViewById(R.id.home_and_lock_screen);

        close.setOnClickListener(view -> dialog.dismiss());

        lockScreen.setOnClickListener((View.OnClickListener) view -> {
            applyWallpaper("lock");
            dialog.dismiss();
        });

        homeScreen.setOnClickListener((View.OnClickListener) view -> {
            applyWallpaper("home");
            dialog.dismiss();
        });

        homeAndLockScreen.setOnClickListener((View.OnClickListener) view -> {
            applyWallpaper("home_and_lock");
            dialog.dismiss();
        });
    }

    /**
     * Decodes the selected full-size resource and passes it to WallpaperManager with the flag for
     * the chosen target. "home_and_lock" makes two setBitmap calls, one per flag. After a
     * successful set, it bumps the same counters as the older-version path and opens rathin. An
     * IOException skips that bookkeeping and shows its message in a toast, and an unknown place
     * string does nothing.
     */
    private void applyWallpaper(String wallpaperPlace) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        int position = gallery.getSelectedItemPosition();
        Bitmap newWallpaper = BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(position)));
        try {
            switch (wallpaperPlace) {
                case "lock":
                    // A null crop hint uses the whole bitmap, and false excludes this wallpaper
                    // from backup.
                    wallpaperManager.setBitmap(newWallpaper, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    editor.putLong("problems", prefs.getLong("problems", 0) + 1);
                    editor.putString("suburbs", prefs.getString("litres", emptyString));
                    editor.putLong("emphasizes", prefs.getLong("emphasizes", 0) + 1);
                    editor.apply();
                    prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
                    Intent intentLock = new Intent(shouts.this, rathin.class);
                    startActivity(intentLock);
                    break;
                case "home":
                    wallpaperManager.setBitmap(newWallpaper, null, false, WallpaperManager.FLAG_SYSTEM);
                    editor = prefs.edit();
                    editor.putLong("problems", prefs.getLong("problems", 0) + 1);
                    editor.putString("suburbs", prefs.getString("litres", emptyString));
                    editor.putLong("emphasizes", prefs.getLong("emphasizes", 0) + 1);
                    editor.apply();
                    prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
                    Intent intentHome = new Intent(shouts.this, rathin.class);
                    startActivity(intentHome);
                    break;
                case "home_and_lock":
                    wallpaperManager.setBitmap(newWallpaper, null, false, WallpaperManager.FLAG_SYSTEM);
                    wallpaperManager.setBitmap(newWallpaper, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    editor.putString("suburbs", prefs.getString("litres", emptyString));
                    editor.putLong("emphasizes", prefs.getLong("emphasizes", 0) + 1);
                    editor.putLong("problems", prefs.getLong("problems", 0) + 1);
                    editor.apply();
                    prefs = shouts.this.getSharedPreferences("lesliefather", Context.MODE_PRIVATE);
                    Intent intentHomeAndLock = new Intent(shouts.this, rathin.class);
                    startActivity(intentHomeAndLock);
                    break;
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a JPEG at jpegQuality into Downloads, or into a subfolder when
     * folderName has non-blank text. A file with the same name is deleted first. Returns false
     * when opening or writing the file throws. A folder creation error is only printed, and the
     * write is still attempted.
     */
    private boolean saveBitmap(Bitmap bitmap, String fname, String folderName) {
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // The trim check catches names made only of spaces; for example, "  " leaves rootPath at
        // Downloads itself.
        if (folderName != null && !folderName.equals("") && !folderName.trim().equals("")) {
            rootPath = rootPath + "/" + folderName;
        }
        File folder = new File(rootPath);
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File file = new File(folder, fname);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Inserts a new MediaStore image entry titled "title", writes the JPEG into its Uri and offers
     * that Uri through an ACTION_SEND chooser. If opening or writing the stream throws, the error
     * is printed and no chooser appears.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // Insert an empty image entry and write the JPEG into it
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "title");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.close();
        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }

        // The content Uri is attached rather than a file path, so the receiving app reads the
        // image through its content resolver.
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Gallery adapter in which the item and its id are both just the position. Each view is an
     * ImageView inflated from R.layout.tapestry, or the one the gallery passes back for reuse.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        shouts activity;

        ImageAdapter(shouts activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            return activity.drawableIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // getView also drives ads, and scrollCount counts calls, not distinct items. The first
            // ad needs more than 32 calls since the last reset, and each later ad needs more than
            // 25. For example, after one ad the 26th call triggers the next, and the count returns
            // to 0.
            scrollCount++;
            if ((adShownCount == 0 && activity.scrollCount > 32) || (adShownCount != 0 && activity.scrollCount > 25)) {
                SharedPreferences prefs = shouts.this.getSharedPreferences(
                        "lesliefather", Context.MODE_PRIVATE);
                String json = prefs.getString("dirty", "");
                Gson gson = new Gson();
                // The JSON is parsed again on each trigger, so a newer "dirty" value takes effect
                // at the next ad.
                AdConfig ads = gson.fromJson(json, AdConfig.class);
                adShownCount = adShownCount + 1;
                AdManager.tryShowAd(context, firstPlacement, ads.pathology11, secondPlacement, ads.pathology12, thirdPlacement, ads.pathology13);
                activity.scrollCount = 0;
            }

            int drawableId = activity.drawableIds.get(position);

            ImageView imageView;
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.tapestry, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            // The gallery displays the thumbnail id here, not the full-size one.
            imageView.setImageResource(drawableId);

            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                // When no drawable is produced, an error is logged and the empty view is still
                // returned.
                Log.e("cooler", String.format("blowjobs", drawableId, position));
            }

            return imageView;
        }
    }

    /**
     * <p>An AsyncTask used to load a preview of the selected wallpaper.</p>
     * <p>The decode can be canceled while it is running.</p>
     */
    class LoadPreviewTask extends AsyncTask<Integer, Void, Bitmap> {
        // Decode options, also used to cancel a running decode.
        BitmapFactory.Options options;
        shouts activity;

        /**
         * Decodes as 32-bit ARGB_8888 with dithering off; the same Options object serves every
         * decode this task runs.
         */
        LoadPreviewTask(shouts activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode stops the decode inside BitmapFactory, and cancel(true) marks the
         * task and interrupts its thread. onPostExecute checks both marks before showing anything.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            // A task cancelled before its thread started returns at once.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(
                        activity.getResources(),
                        activity.resourceIds.get(args[0]),
                        options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;
            // Only a result that was not cancelled replaces the preview, and the previous bitmap
            // is recycled once the view stops showing it. A cancelled result is recycled instead
            // of displayed.
            if (!isCancelled() && !options.mCancel) {
                // Help the GC
                if (activity.currentBitmap != null) activity.currentBitmap.recycle();

                // Set current bitmap
                activity.currentBitmap = b;

                ImageView view = activity.previewView;
                view.setImageBitmap(b);

                // Smooth the displayed drawable
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();

                // Clearing this lets the next selection skip cancelDecode and simply start a new
                // task.
                activity.loadTask = null;
            } else {
                // Help the GC
                b.recycle();
            }
        }
    }

    /**
     * First of three ad placement strings read in onCreate; each is passed to AdManager with its
     * AdConfig value.
     */
    private String firstPlacement;
    /**
     * Number of resumes since creation; onResume only calls AdManager.configure once it exceeds 1.
     */
    private long launchCount;
    /**
     * Ads triggered from getView; while it is 0, the 32-call threshold applies instead of 25.
     */
    private long adShownCount;
    /**
     * The bitmap shown in the preview, recycled when a newer one replaces it.
     */
    private Bitmap currentBitmap;
    private Activity activeActivity;
    private int jpegQuality;
    private String appName;
    private String apacheValue;
    private String resourceType;
    private String audiValue;
    private String secondPlacement;
    private String thirdPlacement;
    private String submits;
    /**
     * getView calls since the last ad trigger or resume.
     */
    int scrollCount;
    private String fulfillValue;
    /**
     * Editor for the "lesliefather" file, replaced by a new one before each batch of writes.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    String emptyString;
    /**
     * App name without spaces; it starts every saved file name.
     */
    String prefix;
    /**
     * This activity, kept so that Dexter, AdManager and intent calls made from listeners have a
     * context.
     */
    AppCompatActivity context;
}
