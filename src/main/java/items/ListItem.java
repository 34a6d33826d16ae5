package items;

/**
 * A list dialog row built by the pickers.
 */
public class ListItem extends DialogListItem {
    private Object iconType;
    private Integer iconSize;

    public ListItem(String key, String label, String iconPath) {
        super(key, iconPath, label);
    }

    /**
     * With a built-in icon kind (com.fenvolia.common.IconType) and its size in pixels instead of
     * an icon path.
     */
    public ListItem(String key, String label, Object iconType, int iconSize) {
        super(key, null, label);
        this.iconType = iconType;
        this.iconSize = iconSize;
    }

    public Object getIconType() {
        return iconType;
    }

    public Integer getIconSize() {
        return iconSize;
    }
}
