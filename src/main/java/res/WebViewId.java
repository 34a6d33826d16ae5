package res;

import com.fenvolia.autoweb.R;

/**
 * View id of the web view screen. Each points at a resource in src/main/res.
 */
public final class WebViewId {
    public static final int webView = R.id.webView;

    private WebViewId() {
    }
}
