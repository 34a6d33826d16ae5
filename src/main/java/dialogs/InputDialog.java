/*
 * Asks for one line of text in an AlertDialog holding a padded, single-line EditText. Both forms
 * share build: the callback forms post to the main thread and return at once, and the blocking
 * form hands waitForAnswer a setter that build calls with the text on OK and with null on Cancel
 * or back.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenvolia.common.callbacks.IntentCallback;

/**
 * Asks for a line of text, either with callbacks (any thread, returns at once) or blocking
 * (background threads only, returns the text or null when cancelled).
 */
public abstract class InputDialog {
    /**
     * onText gets the text on OK; cancelAction (may be null) runs on Cancel, back or a touch
     * outside.
     */
    public static void show(final Context context, final String title, final String message, final String defaultText, final IntentCallback<String> onText, final Runnable cancelAction) {
        DialogRunner.onMainThread(() -> {
            // showSafe gives null when the window is gone; cancelAction then reports that no text
            // will come.
            if (DialogRunner.showSafe(build(context, title, message, defaultText, onText, cancelAction)) == null && cancelAction != null) {
                cancelAction.run();
            }
        });
    }

    private static AlertDialog.Builder build(Context context, String title, String message, String defaultText, final IntentCallback<String> onText, final Runnable cancelAction) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        if (defaultText != null) {
            input.setText(defaultText);
            // Puts the cursor after the default text, so typing appends to it.
            input.setSelection(defaultText.length());
        }
        FrameLayout container = new FrameLayout(context);
        // Converts 20 dp to pixels, e.g. 40 px at density 2.0; the cast drops any fraction.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, 0, padding, 0);
        container.addView(input);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(container)
                .setPositiveButton("OK", (dialog, which) -> onText.run(input.getText().toString()))
                .setNegativeButton("Cancel", (dialog, which) -> {
                    // With a null cancelAction, Cancel only closes the dialog.
                    if (cancelAction != null) cancelAction.run();
                })
                .setOnCancelListener(dialog -> {
                    // Back or a touch outside ends the same way as the Cancel button.
                    if (cancelAction != null) cancelAction.run();
                });
    }

    public static void showInput(Context context, String title, String message, String defaultText, IntentCallback<String> onText) {
        show(context, title, message, defaultText, onText, null);
    }

    public static void requestInput(Context context, String title, String message, IntentCallback<String> onText) {
        show(context, title, message, null, onText, null);
    }

    /**
     * Blocks until answered: the text on OK, null when cancelled.
     */
    public static String show(final Context context, final String title, final String message) {
        return DialogRunner.waitForAnswer((IntentCallback<IntentCallback<String>>) answer -> {
            // The setter doubles as onText, so OK gives the typed text, even an empty string,
            // while Cancel, back or a failed show give null; waitForAnswer keeps only the first
            // answer.
            if (DialogRunner.showSafe(build(context, title, message, null, answer, () -> answer.run(null))) == null) {
                answer.run(null);
            }
        });
    }

    public static String getInput(Context context, String title, String message) {
        return show(context, title, message);
    }

    public static String ask(Context context, String title, String message) {
        return show(context, title, message);
    }
}
