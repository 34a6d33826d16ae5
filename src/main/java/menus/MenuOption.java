package menus;

import com.fenvolia.common.callbacks.IntentCallback;

/**
 * One option for a list item: an icon and a text (resource ids) and the action run with the item.
 */
public class MenuOption<T> {
    private final int icon;
    private final int text;
    private final IntentCallback<T> action;
    private boolean enabled = true;

    public MenuOption(int icon, int text, IntentCallback<T> action) {
        this.icon = icon;
        this.text = text;
        this.action = action;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }

    public IntentCallback<T> getAction() {
        return action;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuOption<T> setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Disabled options are left out of the list shown for the item.
     */
    public boolean isAvailableFor(T item) {
        return enabled;
    }

    /**
     * Options run off the main thread: they block on progress dialogs and network calls.
     */
    public boolean runInBackground() {
        return true;
    }
}
