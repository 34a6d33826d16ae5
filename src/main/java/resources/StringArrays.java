package resources;

/**
 * String-array ids of the JSON action. Each points at a resource in src/main/res.
 */
public final class StringArrays {
    public static final int inputTypeNames = R.array.json_input_type_names;
    public static final int inputTypeValues = R.array.json_input_type_values;

    private StringArrays() {
    }
}
