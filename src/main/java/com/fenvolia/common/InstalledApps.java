/*
 * A list of FileTarget entries whose lookups scan it in list order and return the first match or
 * null. Entries can be matched by exact name, by a permissive name test delegated to Util, by
 * exact path, or by path fragments; here the path is compared against package names.
 */
package com.fenvolia.common;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;

@Keep
public class InstalledApps extends ArrayList<FileTarget> {
    private static final long serialVersionUID = -4534275457447407103L;

    public InstalledApps(int initialCapacity) {
        super(initialCapacity);
    }

    public FileTarget getByName(String name) {
        for (FileTarget app : this) {
            if (app.getName().equals(name)) {
                return app;
            }
        }
        return null;
    }

    public FileTarget getByNamePermissive(String name) {
        CommonApplication context = CommonApplication.getInstance();
        // findFirst filters the whole list before taking the first hit, so the matcher runs on
        // every entry, and a failure inside the matcher ends in null.
        return UtilList.findFirst(context, this, (item) -> Util.matchesPermissively(context, item.getName(), name));
    }

    public FileTarget getByPackage(String packageName) {
        for (FileTarget app : this) {
            if (app.getPath().equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    public FileTarget getByPartialPackage(String[]... packageParts) {
        // Apps form the outer loop, so the first app in list order that satisfies any group wins,
        // whatever the group order. Example: groups {"foo","bar"} and {"baz"} with path "x.baz"
        // fail the first group at "foo" and then match the second. An empty group matches the
        // first app.
        for (FileTarget app : this) {
            // An app matches when its package contains every part of any one group
            nextGroup:
            for (String[] parts : packageParts) {
                for (String part : parts) {
                    if (!app.getPath().contains(part)) {
                        continue nextGroup;
                    }
                }
                return app;
            }
        }

        return null;
    }

    public InstalledApps() {
    }

    public InstalledApps(Collection<? extends FileTarget> collection) {
        super(collection);
    }
}
