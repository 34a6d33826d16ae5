package lists;

import android.app.Activity;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.dialogs.list.DialogListItems;

import items.DialogListItem;

/**
 * Picks one of the given options (an ItemsDialog without a row limit).
 */
public abstract class ChoiceDialog {
    /**
     * onSelected gets the picked option, or null when dismissed. The answer is always a single
     * option, so canMultiChoose doesn't change the dialog.
     */
    public static void show(Activity activity, String title, DialogListItems options, IntentCallback<DialogListItem> onSelected, boolean canMultiChoose) {
        ItemsDialog.show(activity, title, options, null, onSelected);
    }
}
