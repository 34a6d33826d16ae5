package intents;

/**
 * The settings the JSON readers (filter, sort, values, calculations) take from the action that runs
 * them. IntentJson implements it.
 */
public interface IntentJsonBase {
    /**
     * True: a path is a single field name matched at any depth (JsonReaderSimple); false: a dot
     * path (JsonReaderComplex).
     */
    boolean useSimpleReader();

    /**
     * Splits the lists of paths, filter values and sort fields.
     */
    String getSeparator();

    /**
     * The paths whose values are tested by the filter; null for no filter.
     */
    String getJsonFilter();

    /**
     * One filter value per filter path, in the same order.
     */
    String getJsonFilterValues();

    /**
     * True keeps the items that fail the filter and drops the ones that pass.
     */
    boolean getJsonFilterInvert();

    /**
     * The match options passed to Util.matchesFilter: exact (whole value), case-insensitive,
     * regex, and the regex flags (null for none).
     */
    Boolean getFilterMatchMode();

    Boolean getFilterCaseSensitivity();

    Boolean getFilterMatchOptions();

    Integer getFilterMatchFlags();

    /**
     * The paths of the arrays to sort; null for no sorting.
     */
    String getSortKeys();

    /**
     * The field of the array items to sort by (only the first is used).
     */
    String getSortFields();

    boolean getSortReverse();
}
