package common;

import java.util.ArrayList;

/**
 * The live activities of the process, in the order they were added.
 */
public class ActivityStack<T> extends ArrayList<T> {
}
