package comparison;

/**
 * Compares two JSON values given as text: as numbers when both are numbers, otherwise as text.
 */
public class ValueComparator {

    public static int compare(String value1, String value2) {
        Double number1 = toNumber(value1);
        Double number2 = toNumber(value2);
        if (number1 != null && number2 != null) {
            return Double.compare(number1, number2);
        }
        return value1.compareTo(value2);
    }

    static Double toNumber(String value) {
        if (value == null) return null;
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
