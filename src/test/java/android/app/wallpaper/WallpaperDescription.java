package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that the test host's wallpaper shadow names in its
 * signatures. The SDK 35 that the tests run on lacks it, and without it WallpaperManager can't
 * load. Nothing uses it.
 */
public final class WallpaperDescription {
}
