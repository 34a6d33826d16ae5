package app.android;

import android.os.Build;

import com.google.api.client.util.Preconditions;

/**
 * Utilities for working with different Android versions.
 */
public abstract class AndroidVersion {

    /**
     * Checks that the runtime is at or above the given Android SDK level.
     *
     * @param sdkLevel the minimum required Android SDK level.
     */
    public static void requireSdkLevel(int sdkLevel) {
        // The two numbers fill the two %s slots in order: the current level first, then the
        // required one.
        Preconditions.checkArgument(isSdkAtLeast(sdkLevel), "running on Android SDK level %s but requires minimum %s",
                Build.VERSION.SDK_INT, sdkLevel);
    }

    /**
     * Returns {@code true} if the current Android SDK level is at or above the given one; {@code
     * false} otherwise.
     *
     * @param sdkLevel the minimum SDK level required.
     */
    public static boolean isSdkAtLeast(int sdkLevel) {
        // Equal levels pass, so with SDK_INT 26 and sdkLevel 26 this returns true.
        return Build.VERSION.SDK_INT >= sdkLevel;
    }
}
