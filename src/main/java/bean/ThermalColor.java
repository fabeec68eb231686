package bean;

import app.camera.mode.NamedValue;

/**
 * A thermal colour palette of the settings list: its name and the value the camera uses.
 */
public class ThermalColor extends NamedValue {
    private final int value;

    public ThermalColor(String name, int value) {
        super(name);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
