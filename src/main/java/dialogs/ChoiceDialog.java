package dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.callbacks.IntentCallback;

/**
 * A message with two choices.
 */
public abstract class ChoiceDialog {
    /**
     * Any thread; returns at once. Back or a touch outside runs neither action.
     */
    public static void show(final Context context, final String title, final String message, final String choiceOne, final String choiceTwo, final Runnable actionOne, final Runnable actionTwo) {
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(choiceOne, (dialog, which) -> actionOne.run())
                .setNegativeButton(choiceTwo, (dialog, which) -> actionTwo.run())));
    }

    /**
     * Blocks until answered (background threads only): true for the first choice, false for the
     * second, null when dismissed.
     */
    public static Boolean choose(final Context context, final String title, final String message, final String choiceOne, final String choiceTwo) {
        return DialogRunner.waitForAnswer((IntentCallback<IntentCallback<Boolean>>) answer -> {
            if (DialogRunner.showSafe(ConfirmDialog.buildYesNo(context, title, message, choiceOne, choiceTwo,
                    () -> answer.run(true), () -> answer.run(false), () -> answer.run(null))) == null) {
                answer.run(null);
            }
        });
    }
}
