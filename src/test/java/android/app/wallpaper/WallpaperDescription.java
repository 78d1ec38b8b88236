package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of a later Android, which the SDK 35 jar
 * lacks; an empty one lets WallpaperManager work in tests and the start command.
 */
public final class WallpaperDescription {
}
