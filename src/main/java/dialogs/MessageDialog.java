package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button. Can be called from any thread; the dialog is shown on the main
 * thread and the call returns at once.
 */
public abstract class MessageDialog {
    public static void show(Context context, String title, String message) {
        show(context, title, message, null);
    }

    /**
     * onClose runs once when the dialog goes away, by OK or by back/touch outside.
     */
    public static void show(final Context context, final String title, final String message, final Runnable onClose) {
        DialogRunner.onMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("OK", null);
            if (onClose != null) builder.setOnDismissListener(dialog -> onClose.run());
            DialogRunner.showSafe(builder);
        });
    }

    public static void showMessage(Context context, String title, String message) {
        show(context, title, message, null);
    }

    public static void showMessageAndRun(Context context, String title, String message, Runnable onClose) {
        show(context, title, message, onClose);
    }

    /**
     * OK runs the action; Cancel and back only close the dialog.
     */
    public static void showWithAction(final Activity activity, final String title, final String message, final Runnable action) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> action.run())
                .setNegativeButton("Cancel", null)));
    }
}
