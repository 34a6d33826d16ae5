package com.fenvolia.common;

/**
 * Icon ids of the model list menus and options. Each points at a resource in src/main/res.
 */
public final class IconIds {
    public static final int filter = R.drawable.ic_filter;
    public static final int grid = R.drawable.ic_grid;
    public static final int list = R.drawable.ic_list;
    public static final int option = R.drawable.ic_option;
    public static final int select = R.drawable.ic_select;

    private IconIds() {
    }
}
