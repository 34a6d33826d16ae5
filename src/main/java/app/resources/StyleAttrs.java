/*
 * Holds attribute id arrays and named positions into three of them. An index constant is a
 * position in the array that its group's comment names: STATE_* in the six-entry THEME_ATTRS,
 * ALIGN_* in the two-entry PADDING_ATTRS and SIZE_* in the four-entry MARGIN_ATTRS, so each group
 * covers its array exactly. The other arrays have no index constants, and several ids appear in
 * more than one array.
 */
package app.resources;

/**
 * Attribute id arrays for styled attributes and the indexes into them.
 */
public abstract class StyleAttrs {
    // Indexes into THEME_ATTRS

    public static final int STATE_DEFAULT = 0;

    public static final int STATE_ACTIVE = 1;

    public static final int STATE_PRESSED = 2;

    public static final int STATE_DISABLED = 3;

    public static final int STATE_FOCUSED = 4;

    /**
     * Last of the six; inserting or reordering ids in THEME_ATTRS shifts which attribute each
     * STATE_* value picks.
     */
    public static final int STATE_SELECTED = 5;

    // Indexes into PADDING_ATTRS

    public static final int ALIGN_START = 0;

    public static final int ALIGN_END = 1;

    // Indexes into MARGIN_ATTRS

    public static final int SIZE_SMALL = 0;

    public static final int SIZE_MEDIUM = 1;

    public static final int SIZE_LARGE = 2;

    /**
     * SIZE_XLARGE = 3 is the last position of the four-entry MARGIN_ATTRS.
     */
    public static final int SIZE_XLARGE = 3;

    // Attribute sets

    public static final int[] THEME_ATTRS = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    public static final int[] PADDING_ATTRS = {
            16842960,
            16843161,
    };

    /**
     * Its first id is the same as the second entry of PADDING_ATTRS and the only entry of
     * DIVIDER_ATTRS, so one attribute sits at a different index depending on the array used.
     */
    public static final int[] MARGIN_ATTRS = {
            16843161,
            16843849,
            16843850,
            16843851,
    };

    public static final int[] TEXT_ATTRS = {
            16843173,
            16843551,
            16844359,
            2130968623,
            2130968893,
    };

    public static final int[] BORDER_ATTRS = {
            2130968829,
            2130968830,
            2130968831,
            2130968832,
            2130968833,
            2130968834,
            2130968835,
            2130968836,
    };

    public static final int[] SHADOW_ATTRS = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968827,
            2130968837,
            2130968838,
            2130968839,
            2130969199,
    };

    public static final int[] ICON_ATTRS = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * The first id also appears in TEXT_ATTRS, at index 0 in both arrays.
     */
    public static final int[] LABEL_ATTRS = {16843173, 16844052};

    /**
     * Holds the same six ids in the same order as THEME_ATTRS, so the STATE_* positions hold the
     * same attributes here.
     */
    public static final int[] BACKGROUND_ATTRS = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    public static final int[] DIVIDER_ATTRS = {16843161};
}
