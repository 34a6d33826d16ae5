package dialogs;

/**
 * A row of a multiple-choice list (ListDialog): an id, the shown label and whether it is ticked.
 */
public class SelectableItem {
    private final String id;
    private final String label;
    private boolean selected;

    public SelectableItem(String id, String label, boolean selected) {
        this.id = id;
        this.label = label;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
