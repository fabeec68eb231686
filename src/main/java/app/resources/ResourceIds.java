/*
 * Three integer resource ID constants, held as compile-time values for lookup.
 */
package app.resources;

/** Resource ID constants. */
public final class ResourceIds {
    public static final int iconId = 2131099707;
    public static final int labelId = 2131099712;
    public static final int titleId = 2131099717;
}
