package app.config;

/**
 * Build constants, as the Android build's generated BuildConfig gives them; this build is the
 * release one.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
