package matchers;

/**
 * Decides whether a JSON value passes one filter value.
 */
public interface ValueMatcher {
    boolean matches(String value);
}
