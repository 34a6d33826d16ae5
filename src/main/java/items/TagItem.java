package items;

/**
 * A Tasker variable tag as a list row; the tag is both key and label.
 */
public class TagItem extends ListItem {
    public TagItem(String tag) {
        super(tag, tag, null);
    }
}
