package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35 android-all
 * jar lacks, so WallpaperManager cannot load without it. Only the member that shadow calls.
 */
public class WallpaperDescription {

    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
