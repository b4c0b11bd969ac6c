// Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its signatures; the
// SDK 35 jar lacks it, so WallpaperManager cannot load without this empty placeholder.
package android.app.wallpaper;

/**
 * Must stay in package android.app.wallpaper, the name the shadow refers to.
 */
public final class WallpaperDescription {
}
