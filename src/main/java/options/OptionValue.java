package options;

/**
 * A value chosen from a list of options, with its label; the blurb shows the label.
 */
public class OptionValue {
    private final String value;
    private final String label;

    public OptionValue(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label != null ? label : value;
    }
}
