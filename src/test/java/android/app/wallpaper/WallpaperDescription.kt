// The host's part: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which
// android-all 15 lacks, so WallpaperManager would not load at SDK 35 without this empty stand-in.
package android.app.wallpaper

class WallpaperDescription
