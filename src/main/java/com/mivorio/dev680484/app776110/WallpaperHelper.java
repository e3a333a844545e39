package com.mivorio.dev680484.app776110;

import android.app.Activity;
import android.content.Intent;

/**
 * This app ships no extra "Set as" support and no fallback screen of its own, so the index
 * screen's own chooser and WallpaperManager paths run.
 */
public final class WallpaperHelper {
    public static boolean supportsSetAs() {
        return false;
    }

    public static boolean isFallbackAvailable() {
        return false;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
