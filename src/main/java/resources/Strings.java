/*
 * Holds the string resource ids the JSON action uses, as int constants read through the generated
 * R class. There are three groups. The key ids name the entries of the plugin bundle. The label
 * ids are the texts shown for those same entries. The last group is the label and description of
 * each calculation. The class only holds values: it has no methods, and its constructor is
 * private.
 */
package resources;

/**
 * Tasker bundle keys, blurb labels and calculation texts of the JSON action (string ids). Each points at a resource in src/main/res.
 */
public final class Strings {
    /**
     * Each of the four calculations (average, max, min, sum) has a description id and a label id.
     * Keep both ids of a pair together when adding a calculation.
     */
    public static final int averageDescription = R.string.json_average_description;
    public static final int averageLabel = R.string.json_average_label;
    /**
     * These are the bundle key ids, 25 in all, in alphabetical order. Each keyX has a labelX with
     * the same suffix further down, in the same order. A new option needs both a key id and a
     * label id.
     */
    public static final int keyCalculationJson = R.string.json_key_calculation_json;
    public static final int keyEnabledOption = R.string.json_key_enabled_option;
    public static final int keyEndMarker = R.string.json_key_end_marker;
    public static final int keyHeaderEnabled = R.string.json_key_header_enabled;
    public static final int keyIncludeEmpty = R.string.json_key_include_empty;
    public static final int keyInputData = R.string.json_key_input_data;
    public static final int keyInputType = R.string.json_key_input_type;
    public static final int keyJsonPaths = R.string.json_key_json_paths;
    public static final int keyJsonVariable = R.string.json_key_json_variable;
    public static final int keyMaxValueCount = R.string.json_key_max_value_count;
    public static final int keyOutputKey = R.string.json_key_output_key;
    public static final int keyOutputVariable = R.string.json_key_output_variable;
    public static final int keyRetainValues = R.string.json_key_retain_values;
    public static final int keyRootKey = R.string.json_key_root_key;
    public static final int keySeparator = R.string.json_key_separator;
    public static final int keySingleValue = R.string.json_key_single_value;
    public static final int keySkipEmpty = R.string.json_key_skip_empty;
    public static final int keyStartMarker = R.string.json_key_start_marker;
    public static final int keyTemplate = R.string.json_key_template;
    public static final int keyUseCache = R.string.json_key_use_cache;
    public static final int keyValueFilter = R.string.json_key_value_filter;
    public static final int keyValueTemplate = R.string.json_key_value_template;
    public static final int keyVariableNames = R.string.json_key_variable_names;
    public static final int keyVariablePrefix = R.string.json_key_variable_prefix;
    public static final int keyVariableSuffix = R.string.json_key_variable_suffix;
    /**
     * These are the label ids matching the key ids above, one for one and in the same order. For
     * example, keyCalculationJson pairs with labelCalculationJson.
     */
    public static final int labelCalculationJson = R.string.json_label_calculation_json;
    public static final int labelEnabledOption = R.string.json_label_enabled_option;
    public static final int labelEndMarker = R.string.json_label_end_marker;
    public static final int labelHeaderEnabled = R.string.json_label_header_enabled;
    public static final int labelIncludeEmpty = R.string.json_label_include_empty;
    public static final int labelInputData = R.string.json_label_input_data;
    public static final int labelInputType = R.string.json_label_input_type;
    public static final int labelJsonPaths = R.string.json_label_json_paths;
    public static final int labelJsonVariable = R.string.json_label_json_variable;
    public static final int labelMaxValueCount = R.string.json_label_max_value_count;
    public static final int labelOutputKey = R.string.json_label_output_key;
    public static final int labelOutputVariable = R.string.json_label_output_variable;
    public static final int labelRetainValues = R.string.json_label_retain_values;
    public static final int labelRootKey = R.string.json_label_root_key;
    public static final int labelSeparator = R.string.json_label_separator;
    public static final int labelSingleValue = R.string.json_label_single_value;
    public static final int labelSkipEmpty = R.string.json_label_skip_empty;
    public static final int labelStartMarker = R.string.json_label_start_marker;
    public static final int labelTemplate = R.string.json_label_template;
    public static final int labelUseCache = R.string.json_label_use_cache;
    public static final int labelValueFilter = R.string.json_label_value_filter;
    public static final int labelValueTemplate = R.string.json_label_value_template;
    public static final int labelVariableNames = R.string.json_label_variable_names;
    public static final int labelVariablePrefix = R.string.json_label_variable_prefix;
    public static final int labelVariableSuffix = R.string.json_label_variable_suffix;
    /**
     * The max, min and sum entries follow the same description/label pattern as the average pair
     * at the top of the class.
     */
    public static final int maxDescription = R.string.json_max_description;
    public static final int maxLabel = R.string.json_max_label;
    public static final int minDescription = R.string.json_min_description;
    public static final int minLabel = R.string.json_min_label;
    public static final int sumDescription = R.string.json_sum_description;
    public static final int sumLabel = R.string.json_sum_label;

    /**
     * A private constructor, so no instance is ever made; the class serves only as a namespace for
     * the ids.
     */
    private Strings() {
    }
}
