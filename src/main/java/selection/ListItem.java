package selection;

/**
 * One row of a SelectionDialog: a key, the label shown and an optional icon path.
 */
public class ListItem extends items.ListItem {
    public ListItem(String key, String label, String iconPath) {
        super(key, label, iconPath);
    }
}
