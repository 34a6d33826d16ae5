package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * A multiple-choice list of SelectableItems; ticking a row updates the item itself.
 */
public class ListDialog {
    private final Activity activity;
    private final String title;
    private final ArrayList<SelectableItem> items;

    public ListDialog(Activity activity, String title, ArrayList<SelectableItem> items) {
        this.activity = activity;
        this.title = title;
        this.items = items;
    }

    /**
     * All items, with their ticks as the user left them.
     */
    public ArrayList<SelectableItem> getSelectedItems() {
        return items;
    }

    /**
     * okAction runs on OK; cancelAction on Cancel, back or a touch outside, after which the ticks
     * are back as they were.
     */
    public void show(final Runnable okAction, final Runnable cancelAction) {
        final boolean[] initial = new boolean[items.size()];
        final String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            initial[i] = items.get(i).isSelected();
            labels[i] = items.get(i).getLabel();
        }
        final Runnable restoreAndCancel = () -> {
            for (int i = 0; i < items.size(); i++) items.get(i).setSelected(initial[i]);
            cancelAction.run();
        };
        DialogRunner.onMainThread(() -> DialogRunner.showSafe(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMultiChoiceItems(labels, initial.clone(), (dialog, which, isChecked) -> items.get(which).setSelected(isChecked))
                .setPositiveButton("OK", (dialog, which) -> okAction.run())
                .setNegativeButton("Cancel", (dialog, which) -> restoreAndCancel.run())
                .setOnCancelListener(dialog -> restoreAndCancel.run())));
    }
}
