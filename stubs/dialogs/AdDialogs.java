// Stand-in for the app's full-screen ad dialog (Google Mobile Ads, not served here): no ad is ever
// loaded or shown, so closing happens at once.
package dialogs;

import android.app.Activity;

import com.fenvolia.common.MainThreadPoster;

public class AdDialogs {
    private AdDialogs() {
    }

    /**
     * With or without showAds, no ad appears; onClosed runs on the main thread as if the ad had
     * been closed.
     */
    public static AdDialogs create(Activity activity, boolean showAds, Runnable onClosed) {
        new MainThreadPoster().post(onClosed);
        return new AdDialogs();
    }
}
