package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its methods; on SDK 35
 * it is missing and WallpaperManager fails to load without this empty one.
 */
public final class WallpaperDescription {
}
