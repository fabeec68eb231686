package bean;

import app.camera.mode.NamedValue;

/**
 * A camera work mode of the settings lists: its name and the mode value the camera uses.
 */
public class WorkModeItem extends NamedValue {
    private final int value;

    public WorkModeItem(String name, int value) {
        super(name);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The same mode value, under the name some pages read it. */
    public int getIndex() {
        return value;
    }
}
