// Stand-in for the app's analytics service (event tracking sent to an outside analytics server,
// which is not reachable here): every call records nothing and sends nothing.
package analytics;

import android.app.Activity;
import android.content.Context;

public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(Context context, String event, String label, String value) {
    }

    public static void trackEvent(Context context, String event, String label, String value) {
    }

    public static void sendEvent(Context context, String category, String action, String label) {
    }

    public static void track(Context context, Object receiver, Object taskerIntent, String how) {
    }

    public static void trackConditionSatisfied(Context context, Object receiver, Object taskerIntent, String how) {
    }

    public static void trackStart(Activity activity) {
    }

    public static void trackActivity(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }
}
