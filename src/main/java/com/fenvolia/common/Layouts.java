package com.fenvolia.common;

/**
 * Layout ids of the item list screen and the ad control. Each points at a resource in src/main/res.
 */
public final class Layouts {
    public static final int activity_item_list = R.layout.activity_item_list;
    public static final int bottom_sheet_options = R.layout.bottom_sheet_options;
    public static final int controlAd = R.layout.control_ad;

    private Layouts() {
    }
}
