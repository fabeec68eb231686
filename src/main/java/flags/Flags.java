/*
 * Two mutable static values shared across the process: enabled starts false and level starts at 1.
 */
package flags;

public class Flags {

	public static boolean enabled;
	public static int level = 1;

}
