/*
 * Compares the device API level, read once from Build.VERSION.SDK_INT, against a given level.
 * isSdkAtLeastRuntime also requires the app's target SDK from ServiceStarter to reach that level.
 */
package com.fenvolia.common8;

import android.Manifest;
import android.os.Build;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;

public abstract class SdkVersion {
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * True when read permission is granted or the runtime check for API 30 fails, as on an API 30
     * device targeting 29.
     */
    public static boolean hasStorageAccess() {
        return Util.hasPermission(CommonApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) || !isSdkAtLeastRuntime(Build.VERSION_CODES.R);
    }

    public static boolean isSdkEqualTo(int sdkVersion) {
        return SdkVersion.sdkVersion == sdkVersion;
    }

    public static boolean isSdkBelow(int sdkVersion) {
        return SdkVersion.sdkVersion < sdkVersion;
    }

    public static boolean isSdkAtMost(int sdkVersion) {
        return SdkVersion.sdkVersion <= sdkVersion;
    }

    public static boolean isSdkAtLeast(int sdkVersion) {
        return SdkVersion.sdkVersion >= sdkVersion;
    }

    public static boolean isSdkAtLeastRuntime(int sdkVersion) {
        return isSdkAtLeast(sdkVersion) && ServiceStarter.getTargetSdk() >= sdkVersion;
    }
}
