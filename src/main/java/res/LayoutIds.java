package res;

import com.fenvolia.autoweb.R;

/**
 * Layout ids of the reactive list screen. Each points at a resource in src/main/res.
 */
public final class LayoutIds {
    public static final int activityList = R.layout.activity_list;

    private LayoutIds() {
    }
}
