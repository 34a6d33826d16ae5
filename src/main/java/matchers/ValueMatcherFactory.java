package matchers;

import comparison.ValueComparator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter values written as a comparison with a number (">5", "<=2.5", "!=0", "=3") compare the
 * value numerically; any other filter value gets no matcher (null), so the caller matches it as
 * text.
 */
public class ValueMatcherFactory {
    private static final Pattern COMPARISON = Pattern.compile("^\\s*(<=|>=|!=|<|>|=)\\s*(-?[0-9]+(\\.[0-9]+)?)\\s*$");

    public static ValueMatcher create(String filter) {
        if (filter == null) return null;
        Matcher matcher = COMPARISON.matcher(filter);
        if (!matcher.matches()) return null;
        final String operator = matcher.group(1);
        final String number = matcher.group(2);
        return value -> {
            // A missing value or one that is not a number fails every comparison.
            if (value == null) return false;
            try {
                Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            int result = ValueComparator.compare(value, number);
            switch (operator) {
                case "<": return result < 0;
                case "<=": return result <= 0;
                case ">": return result > 0;
                case ">=": return result >= 0;
                case "!=": return result != 0;
                default: return result == 0;
            }
        };
    }
}
