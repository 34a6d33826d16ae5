package com.fenvolia.autoapps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What kind of build of this app is installed: an alpha build (its version name says "alpha")
 * or the production build installed from Google Play.
 */
public class AutoApps {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isAlpha(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName != null && packageInfo.versionName.toLowerCase().contains("alpha");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A release (not debuggable, not alpha) build that Google Play installed.
     */
    public static boolean isProduction(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) return false;
        if (isAlpha(context)) return false;
        return PLAY_STORE_PACKAGE.equals(getInstaller(context));
    }

    private static String getInstaller(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return packageManager.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
