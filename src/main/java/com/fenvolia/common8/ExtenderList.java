/*
 * Restricts an ArrayList's lookup and removal by object to NotificationExtender arguments. For
 * contains, indexOf, lastIndexOf and remove, any other argument, including null, gets the
 * not-found result. Matching arguments are passed to a base method that calls the plain ArrayList
 * version, and size goes through baseSize the same way.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class ExtenderList extends ArrayList {
    @Override
    public final boolean contains(Object o) {
        // instanceof is false for null, so a null argument returns false without scanning the
        // list.
        if (!(o instanceof NotificationExtender)) {
            return false;
        } else {
            return baseContains((NotificationExtender)o);
        }
    }

    public boolean baseContains(NotificationExtender o) {
        return super.contains(o);
    }

    public int baseSize() {
        return super.size();
    }

    @Override
    public final int indexOf(Object o) {
        // An argument of another type returns -1 even if an equal element could exist in the raw
        // list.
        if (!(o instanceof NotificationExtender)) {
            return -1;
        } else {
            return baseIndexOf((NotificationExtender)o);
        }
    }

    public int baseIndexOf(NotificationExtender o) {
        return super.indexOf(o);
    }

    public int baseLastIndexOf(NotificationExtender o) {
        return super.lastIndexOf(o);
    }

    public boolean baseRemove(NotificationExtender o) {
        return super.remove(o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof NotificationExtender)) {
            return -1;
        } else {
            return baseLastIndexOf((NotificationExtender)o);
        }
    }

    @Override
    public final boolean remove(Object o) {
        // Only NotificationExtender arguments can remove anything; for all others the list is left
        // unchanged and false is returned.
        if (!(o instanceof NotificationExtender)) {
            return false;
        } else {
            return baseRemove((NotificationExtender)o);
        }
    }

    @Override
    public final int size() {
        return baseSize();
    }
}
