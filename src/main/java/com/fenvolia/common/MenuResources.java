package com.fenvolia.common;

/**
 * Menu ids of the common screens. Each points at a resource in src/main/res.
 */
public final class MenuResources {
    public static final int menuLog = R.menu.menu_log;
    public static final int objectList = R.menu.menu_object_list;
    public static final int options_menu = R.menu.menu_options_menu;

    private MenuResources() {
    }
}
