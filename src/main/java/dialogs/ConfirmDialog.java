package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.callbacks.IntentCallback;

/**
 * Yes/no questions, either with callbacks (any thread, returns at once) or blocking (background
 * threads only, returns the answer).
 */
public abstract class ConfirmDialog {
    /**
     * yesAction and noAction may be null; back or a touch outside runs neither.
     */
    public static void show(final Context context, final String title, final String message, final String yesText, final String noText, final Runnable yesAction, final Runnable noAction) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText, (dialog, which) -> {
                    if (yesAction != null) yesAction.run();
                })
                .setNegativeButton(noText, (dialog, which) -> {
                    if (noAction != null) noAction.run();
                })));
    }

    public static void show(Context context, String title, String message, Runnable yesAction, Runnable noAction) {
        show(context, title, message, "Yes", "No", yesAction, noAction);
    }

    /**
     * cancelAction runs on back or a touch outside, which are only possible when cancellable.
     */
    public static void show(final Context context, final String title, final String message, final Runnable yesAction, final Runnable noAction, final Runnable cancelAction, final boolean cancellable) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(buildYesNo(context, title, message, "Yes", "No",
                yesAction, noAction, cancelAction).setCancelable(cancellable)));
    }

    static AlertDialog.Builder buildYesNo(Context context, String title, String message, String yesText, String noText, Runnable yesAction, Runnable noAction, Runnable cancelAction) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesText, (dialog, which) -> yesAction.run())
                .setNegativeButton(noText, (dialog, which) -> noAction.run())
                .setOnCancelListener(dialog -> {
                    if (cancelAction != null) cancelAction.run();
                });
    }

    /**
     * OK runs the action; Cancel and back only close the dialog.
     */
    public static void showConfirm(Context context, String title, String message, Runnable okAction) {
        show(context, title, message, "OK", "Cancel", okAction, null);
    }

    /**
     * Blocks until answered: true for yes, false for no. Back doesn't dismiss it, so the answer is
     * null only when the dialog can't be shown.
     */
    public static Boolean show(final Context context, final String title, final String message) {
        return DialogRunner.waitForAnswer((IntentCallback<IntentCallback<Boolean>>) answer -> {
            if (DialogRunner.showSafe(buildYesNo(context, title, message, "Yes", "No",
                    () -> answer.run(true), () -> answer.run(false), () -> answer.run(null)).setCancelable(false)) == null) {
                answer.run(null);
            }
        });
    }

    /**
     * Blocks until answered; only yes gives true.
     */
    public static boolean confirm(Context context, String title, String message) {
        return Boolean.TRUE.equals(show(context, title, message));
    }
}
