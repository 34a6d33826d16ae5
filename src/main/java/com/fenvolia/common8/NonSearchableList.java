/*
 * ArrayList whose lookups and removals by object never succeed: contains and remove always return
 * false, and both index searches return -1. size still reports the real element count.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class NonSearchableList extends ArrayList {
    @Override
    public final boolean contains(Object o) {
        return false;
    }

    @Override
    public final int indexOf(Object o) {
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        return -1;
    }

    @Override
    public final boolean remove(Object o) {
        return false;
    }

    public int superSize() {
        return super.size();
    }

    @Override
    public final int size() {
        return superSize();
    }
}
