package app.camera.items;

import app.camera.mode.NamedValue;

/**
 * A choice of the settings spinners that sends a value (a resolution or zoom level): its name and
 * that value.
 */
public class ResolutionItem extends NamedValue {
    private final int value;

    public ResolutionItem(String name, int value) {
        super(name);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
