package res;

import com.fenvolia.autoweb.R;

/**
 * Layout id of the web view screen. Each points at a resource in src/main/res.
 */
public final class LayoutId {
    public static final int activityWebView = R.layout.activity_web_view;

    private LayoutId() {
    }
}
