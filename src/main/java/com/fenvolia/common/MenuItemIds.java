package com.fenvolia.common;

/**
 * View and menu item ids looked up by the common screens. Each points at a resource in src/main/res.
 */
public final class MenuItemIds {
    public static final int action_add = R.id.action_add;
    public static final int action_info = R.id.action_info;
    public static final int addItem = R.id.addItem;
    public static final int backupRestore = R.id.backupRestore;
    public static final int bottomSheet = R.id.bottomSheet;
    public static final int bottom_sheet = R.id.bottom_sheet;
    public static final int editTextFilter = R.id.editTextFilter;
    public static final int filter = R.id.filter;
    public static final int image = R.id.image;
    public static final int imageViewLogo = R.id.imageViewLogo;
    public static final int info = R.id.info;
    public static final int listMode = R.id.listMode;
    public static final int listView = R.id.listView;
    public static final int options_list = R.id.options_list;
    public static final int options_title = R.id.options_title;
    public static final int recyclerView = R.id.recyclerView;
    public static final int recyclerViewOptions = R.id.recyclerViewOptions;
    public static final int recycler_view = R.id.recycler_view;
    public static final int select = R.id.select;
    public static final int subtext = R.id.subtext;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int swipe_refresh = R.id.swipe_refresh;
    public static final int textCenter = R.id.textCenter;
    public static final int textContainer = R.id.textContainer;
    public static final int textLeft = R.id.textLeft;
    public static final int textRight = R.id.textRight;
    public static final int textViewDescription = R.id.textViewDescription;
    public static final int textViewName = R.id.textViewName;
    public static final int textViewTitle = R.id.textViewTitle;

    private MenuItemIds() {
    }
}
