package setup;

import android.content.Context;

/**
 * Setup that the config screens run when they open. In this app everything a screen needs is set
 * up by CommonApplication at start, so there is nothing left to do here.
 */
public class SetupHelper {
    public static void init(Context context) {
    }
}
