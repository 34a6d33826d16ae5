/*
 * A list of Difference that drops null entries and returns false for them.
 */
package com.fenvolia.autotools.common.api.updates;

import java.util.ArrayList;

public class Differences extends ArrayList<Difference> {
    @Override
    public boolean add(Difference o) {
        if (o == null) return false;
        return super.add(o);
    }
}
