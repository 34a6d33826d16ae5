package menus;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The options offered for one list item; ItemListActivity.addMenuOptions fills it and the bottom
 * sheet lists the enabled ones.
 */
public class MenuItemCollector extends ArrayList<MenuOption> {
    public MenuItemCollector() {
        super();
    }

    public MenuItemCollector(Collection<? extends MenuOption> options) {
        super(options);
    }
}
