package lists;

import items.ListItem;

/**
 * A named path (a file, or an app's package) as a list row; the path is the key.
 */
public class FileItem extends ListItem {
    public FileItem(String name, String path) {
        super(path, name, null);
    }
}
