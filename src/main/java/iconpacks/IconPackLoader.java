/*
 * Finds installed icon packs by asking the PackageManager which activities answer a fixed set of
 * launcher theme intents, keeping one IconPack per package. A single shared instance caches the
 * sorted list; loadPacks defers the query until subscription, so it runs on the subscriber's
 * thread.
 */
package iconpacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenvolia.common.CommonApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Observable;

/**
 * Finds installed icon packs: apps that answer one of the launcher theme intents.
 */
public class IconPackLoader {
    private static final String[] THEME_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme", "com.novalauncher.THEME"};
    private static final String[] THEME_CATEGORIES = {"com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME", "com.fede.launcher.THEME_ICONPACK"};
    private static IconPackLoader instance;
    private List<IconPack> packs;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same one.
     */
    public static synchronized IconPackLoader instance() {
        if (instance == null) instance = new IconPackLoader();
        return instance;
    }

    /**
     * The packs sorted by label; the list is cached after the first query unless forceReload.
     */
    public Observable<IconPack> loadPacks(final boolean forceReload) {
        return Observable.defer(() -> Observable.fromIterable(getPacks(forceReload)));
    }

    /**
     * Synchronized so a reload and a read of the cache can't interleave.
     */
    private synchronized List<IconPack> getPacks(boolean forceReload) {
        if (packs != null && !forceReload) return packs;
        PackageManager packageManager = CommonApplication.getInstance().getPackageManager();
        LinkedHashMap<String, IconPack> found = new LinkedHashMap<>();
        List<ResolveInfo> infos = new ArrayList<>();
        // Each action is queried as the intent action; each category below is queried with
        // ACTION_MAIN.
        for (String action : THEME_ACTIONS) infos.addAll(packageManager.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA));
        for (String category : THEME_CATEGORIES) {
            infos.addAll(packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(category), PackageManager.GET_META_DATA));
        }
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            // A package answering several intents appears once, under the label of its first
            // match.
            if (found.containsKey(packageName)) continue;
            found.put(packageName, new IconPack(info.loadLabel(packageManager).toString(), packageName));
        }
        List<IconPack> sorted = new ArrayList<>(found.values());
        // Sorted by label ignoring case, e.g. "alpha" comes before "Beta".
        Collections.sort(sorted, (a, b) -> a.label.compareToIgnoreCase(b.label));
        packs = sorted;
        return packs;
    }
}
