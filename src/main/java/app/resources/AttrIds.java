package app.resources;

/** Styleable attribute arrays and their index constants. */
public final class AttrIds {
    public static final int ZERO_INDEX = 0;
    public static final int ONE_INDEX = 1;

    /**
     * Entries are read by position, so their order must stay fixed.
     */
    public static final int[] styleableAttrs = { 2130968788, 2130969131, 2130969132 };
    public static final int[] styleableValues = { 2130968731, 2130968856, 2130969486 };
}
