package com.fenvolia.common;

/**
 * String ids (texts, preference keys and Tasker bundle keys) and view/menu ids used by the common code. Each points at a resource in src/main/res.
 */
public final class ResourceIds {
    public static final int LOG_CATEGORY_FILE_UPLOAD = R.string.log_category_file_upload;
    public static final int PLUGIN_INSTANCE_ID = R.string.plugin_instance_id;
    public static final int PLUGIN_TYPE_ID = R.string.plugin_type_id;
    public static final int UPLOAD_STATUS_TEXT = R.string.upload_status_text;
    public static final int add = R.string.add;
    public static final int addImages = R.string.add_images;
    public static final int addLabel = R.string.add_label;
    public static final int addOrReplaceTitle = R.string.add_or_replace_title;
    public static final int appFolderName = R.string.app_folder_name;
    public static final int appPickerMessage = R.string.app_picker_message;
    public static final int appPickerTitle = R.string.app_picker_title;
    public static final int app_name = R.string.app_name;
    public static final int banner_ad_unit_id = R.string.banner_ad_unit_id;
    public static final int caseInsensitiveLabel = R.string.case_insensitive_label;
    public static final int command = R.string.command;
    public static final int commandCaseInsensitive = R.string.command_case_insensitive;
    public static final int commandExact = R.string.command_exact;
    public static final int commandLogTab = R.string.command_log_tab;
    public static final int commandRegex = R.string.command_regex;
    public static final int commands_log = R.string.commands_log;
    public static final int delete = R.string.delete;
    public static final int dialogMessage = R.string.dialog_message;
    public static final int dialogTitle = R.string.dialog_title;
    public static final int exactLabel = R.string.exact_label;
    public static final int fieldsToGetPref = R.string.fields_to_get_pref;
    public static final int fields_to_get = R.string.fields_to_get;
    public static final int inputFieldsCategoryKey = R.string.input_fields_category_key;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int ledColor = R.string.led_color;
    public static final int ledOff = R.string.led_off;
    public static final int ledOn = R.string.led_on;
    public static final int listViewLogs = R.id.listViewLogs;
    public static final int menuClearLogs = R.id.menuClearLogs;
    public static final int menuCopyLogs = R.id.menuCopyLogs;
    public static final int menuToggleLogs = R.id.menuToggleLogs;
    public static final int notificationIcon = R.string.notification_icon;
    public static final int notificationText = R.string.notification_text;
    public static final int notificationTitle = R.string.notification_title;
    public static final int notify_action_errors = R.string.notify_action_errors;
    public static final int persistentNotification = R.string.persistent_notification;
    public static final int pickImageInstructions = R.string.pick_image_instructions;
    public static final int prefCommand = R.string.pref_command;
    public static final int prefCommandCaseInsensitive = R.string.pref_command_case_insensitive;
    public static final int prefCommandExact = R.string.pref_command_exact;
    public static final int prefCommandRegex = R.string.pref_command_regex;
    public static final int prefForeground = R.string.pref_foreground;
    public static final int prefLedColor = R.string.pref_led_color;
    public static final int prefLedOff = R.string.pref_led_off;
    public static final int prefLedOn = R.string.pref_led_on;
    public static final int prefNotificationIcon = R.string.pref_notification_icon;
    public static final int prefNotificationText = R.string.pref_notification_text;
    public static final int prefNotificationTitle = R.string.pref_notification_title;
    public static final int prefPersistentNotification = R.string.pref_persistent_notification;
    public static final int prefStart = R.string.pref_start;
    public static final int prefVariableArray = R.string.pref_variable_array;
    public static final int prefVariableNames = R.string.pref_variable_names;
    public static final int progressDialogTitle = R.string.progress_dialog_title;
    public static final int regexLabel = R.string.regex_label;
    public static final int replace = R.string.replace;
    public static final int replaceLabel = R.string.replace_label;
    public static final int sortBy = R.string.sort_by;
    public static final int spinnerLogCategories = R.id.spinnerLogCategories;
    public static final int starting = R.string.starting;
    public static final int taskerVariableExtra = R.string.tasker_variable_extra;
    public static final int textViewDate = R.id.textViewDate;
    public static final int textViewMessage = R.id.textViewMessage;
    public static final int url = R.string.url;
    public static final int useWakelock = R.string.use_wakelock;
    public static final int varNamePrefix = R.string.var_name_prefix;
    public static final int variableArray = R.string.variable_array;
    public static final int variableArrayLabel = R.string.variable_array_label;
    public static final int variableNames = R.string.variable_names;
    public static final int variableNamesLabel = R.string.variable_names_label;

    private ResourceIds() {
    }
}
