package items;

/**
 * A row of a list dialog: its key, the shown label and an optional icon (a path or URL).
 */
public class DialogListItem {
    private final String key;
    private final String iconPath;
    private final String label;

    /**
     * Without a label the key is shown.
     */
    public DialogListItem(String key, String iconPath, String label) {
        this.key = key;
        this.iconPath = iconPath;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLabel() {
        return label != null ? label : key;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
