package dialogs;

import android.app.Activity;

/**
 * A yes/no question with the caller's button texts.
 */
public abstract class CustomYesNoDialog {
    /**
     * cancelAction runs on back or a touch outside.
     */
    public static void show(final Activity activity, final String title, final String message, final String yesText, final String noText, final Runnable yesAction, final Runnable noAction, final Runnable cancelAction) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(ConfirmDialog.buildYesNo(activity, title, message, yesText, noText, yesAction, noAction, cancelAction)));
    }
}
