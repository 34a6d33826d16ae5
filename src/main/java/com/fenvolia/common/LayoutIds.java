package com.fenvolia.common;

/**
 * Layout ids (and preference screens) of the common screens. Each points at a resource in src/main/res.
 */
public final class LayoutIds {
    public static final int activityLogTabs = R.layout.activity_log_tabs;
    public static final int activity_adapter_binding = R.layout.activity_adapter_binding;
    public static final int activity_select_images = R.layout.activity_select_images;
    public static final int bottomSheetOptions = R.layout.bottom_sheet_options;
    public static final int configBackgroundService = R.layout.config_background_service;
    public static final int configCommand = R.layout.config_command;
    public static final int controlLog = R.layout.control_log;
    public static final int control_bottom_sheet_option_with_binding = R.layout.control_bottom_sheet_option_with_binding;
    public static final int control_selected_image = R.layout.control_selected_image;
    public static final int dialog_ad_consent = R.layout.dialog_ad_consent;
    public static final int modelList = R.layout.model_list;

    private LayoutIds() {
    }
}
