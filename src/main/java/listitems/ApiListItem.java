package listitems;

import items.ListItem;

/**
 * An API as a list row: its id is the key, shown with its name and image.
 */
public class ApiListItem extends ListItem {
    public ApiListItem(String id, String name, String imageUrl) {
        super(id, name, imageUrl);
    }
}
