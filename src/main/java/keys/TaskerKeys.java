/*
 * Holds resource ids of the string resources that name the settings of the JSON write action and
 * their labels. The fields are plain ints, so code needs a Context (getString) to get the actual
 * text. A settings key and its label are two separate resources. The class holds only static
 * constants and cannot be instantiated.
 */
package keys;

import com.fenvolia.autoweb.R;

/**
 * Tasker bundle keys and blurb labels of the JSON write action (string ids). Each points at a resource in src/main/res.
 */
public final class TaskerKeys {
    /**
     * The ARRAY_ group. Each of these has a LABEL_ counterpart below that points at a different
     * string resource.
     */
    public static final int ARRAY_KEY = R.string.json_write_array_key;
    public static final int ARRAY_PREFIX = R.string.json_write_array_prefix;
    public static final int ARRAY_SUFFIX = R.string.json_write_array_suffix;
    public static final int ARRAY_VALUES = R.string.json_write_array_values;
    /**
     * These four FILTER_ keys, like OUTPUT_VARIABLE, have no LABEL_ constant here. Any text shown
     * for them must come from somewhere else.
     */
    public static final int FILTER_KEY_MATCH = R.string.json_write_filter_key_match;
    public static final int FILTER_NEGATED = R.string.json_write_filter_negated;
    public static final int FILTER_PATH_MATCH = R.string.json_write_filter_path_match;
    public static final int FILTER_VALUE_MATCH = R.string.json_write_filter_value_match;
    public static final int FIRST_FILTER = R.string.json_write_first_filter;
    public static final int JSON_INPUT = R.string.json_write_json_input;
    public static final int KEY_MATCH = R.string.json_write_key_match;
    /**
     * The LABEL_ constants are the display names that go with the keys of the same suffix, such as
     * LABEL_SEPARATOR and SEPARATOR. Changing a label's text leaves its key untouched.
     */
    public static final int LABEL_ARRAY_KEY = R.string.json_write_label_array_key;
    public static final int LABEL_ARRAY_PREFIX = R.string.json_write_label_array_prefix;
    public static final int LABEL_ARRAY_SUFFIX = R.string.json_write_label_array_suffix;
    public static final int LABEL_ARRAY_VALUES = R.string.json_write_label_array_values;
    public static final int LABEL_FIRST_FILTER = R.string.json_write_label_first_filter;
    public static final int LABEL_JSON_INPUT = R.string.json_write_label_json_input;
    public static final int LABEL_KEY_MATCH = R.string.json_write_label_key_match;
    public static final int LABEL_LIST_KEYS = R.string.json_write_label_list_keys;
    public static final int LABEL_LIST_VALUES = R.string.json_write_label_list_values;
    public static final int LABEL_NAME_FILTER = R.string.json_write_label_name_filter;
    public static final int LABEL_NEGATED = R.string.json_write_label_negated;
    public static final int LABEL_OVERWRITE_EXISTING = R.string.json_write_label_overwrite_existing;
    public static final int LABEL_PATH_FILTER = R.string.json_write_label_path_filter;
    public static final int LABEL_PATH_MATCH = R.string.json_write_label_path_match;
    public static final int LABEL_PRETTY_PRINT = R.string.json_write_label_pretty_print;
    public static final int LABEL_SECOND_FILTER = R.string.json_write_label_second_filter;
    public static final int LABEL_SEPARATOR = R.string.json_write_label_separator;
    public static final int LABEL_UPDATE_PATHS = R.string.json_write_label_update_paths;
    public static final int LABEL_UPDATE_VALUES = R.string.json_write_label_update_values;
    public static final int LABEL_VALUE_MATCH = R.string.json_write_label_value_match;
    public static final int LABEL_VALUE_SEPARATOR = R.string.json_write_label_value_separator;
    /**
     * Renaming or deleting any of the referenced string resources stops these fields from
     * compiling, because they read the generated R class directly.
     */
    public static final int LIST_KEYS = R.string.json_write_list_keys;
    public static final int LIST_VALUES = R.string.json_write_list_values;
    public static final int NAME_FILTER = R.string.json_write_name_filter;
    public static final int NEGATED = R.string.json_write_negated;
    /**
     * No LABEL_OUTPUT_VARIABLE exists, so this setting has no paired display name in this class.
     */
    public static final int OUTPUT_VARIABLE = R.string.json_write_output_variable;
    public static final int OVERWRITE_EXISTING = R.string.json_write_overwrite_existing;
    public static final int PATH_FILTER = R.string.json_write_path_filter;
    public static final int PATH_MATCH = R.string.json_write_path_match;
    public static final int PRETTY_PRINT = R.string.json_write_pretty_print;
    public static final int SECOND_FILTER = R.string.json_write_second_filter;
    /**
     * SEPARATOR and VALUE_SEPARATOR are distinct resources with their own labels. Swapping them
     * would point code at the other setting without any compile error, since both are ints.
     */
    public static final int SEPARATOR = R.string.json_write_separator;
    public static final int UPDATE_PATHS = R.string.json_write_update_paths;
    public static final int UPDATE_VALUES = R.string.json_write_update_values;
    public static final int VALUE_MATCH = R.string.json_write_value_match;
    public static final int VALUE_SEPARATOR = R.string.json_write_value_separator;

    /**
     * A private constructor with no body stops anyone from creating instances; the class is only a
     * holder for constants.
     */
    private TaskerKeys() {
    }
}
