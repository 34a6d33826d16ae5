package lists;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenvolia.common.CommonApplication;

/**
 * The launcher icon of an installed app (an icon pack), as an android.resource URI.
 */
public class IconPackPath {
    private final String packageName;

    private IconPackPath(String packageName) {
        this.packageName = packageName;
    }

    public static IconPackPath of(String packageName) {
        return new IconPackPath(packageName);
    }

    /**
     * Uses the app's icon resource id; without one (or for an uninstalled app) only the package.
     */
    @Override
    public String toString() {
        try {
            ApplicationInfo info = CommonApplication.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            if (info.icon != 0) return "android.resource://" + packageName + "/" + info.icon;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the bare package URI.
        }
        return "android.resource://" + packageName;
    }
}
