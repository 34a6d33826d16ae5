package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message with an OK button that tells apart OK from a dismissal.
 */
public abstract class OkDialog {
    /**
     * okAction runs on OK; cancelAction (may be null) on back or a touch outside.
     */
    public static void show(final Activity activity, final String title, final String message, final Runnable okAction, final Runnable cancelAction) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> okAction.run())
                .setOnCancelListener(dialog -> {
                    if (cancelAction != null) cancelAction.run();
                })));
    }
}
