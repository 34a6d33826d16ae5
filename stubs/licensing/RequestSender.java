// Stand-in for the Google Play Licensing check (the License Verification Library talking to the Play
// Store's licensing service), which is not reachable here. Like the library when the Play Store's
// service can't be reached, it never answers "licensed": every check ends in notLicensed.
package licensing;

import android.content.Context;
import android.util.Log;

public class RequestSender {
    private final Context context;
    private final String publicKey;

    public RequestSender(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
    }

    /**
     * The licensing service can't be bound, so each of the tries fails and notLicensed runs; licensed
     * never runs.
     */
    public void check(Runnable licensed, Runnable notLicensed, int tries) {
        Log.w("LicenseChecker", "Licensing service not available (" + Math.max(tries, 1) + " tries): not licensed");
        notLicensed.run();
    }
}
