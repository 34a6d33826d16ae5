package jsonsettings;

/**
 * The stored settings of a JSON read: the filter paths (output key) and filter values (template)
 * split by the separator, the simple-reader switch (single value), the four filter options and the
 * cache flag.
 */
public interface JsonReadSettings {
    String getSeparator();

    String getOutputKey();

    String getTemplate();

    boolean isSingleValue();

    boolean isEnabledOption();

    boolean isHeaderEnabled();

    boolean isRetainValues();

    boolean isSkipEmpty();

    boolean isUseCache();
}
