/*
 * Carries one speed-unit int, final once constructed and read back through getUnit.
 */
package event;

public class SpeedUnitChangeEvent {
    public final int mUnit;

    public SpeedUnitChangeEvent(int unit) {
        this.mUnit = unit;
    }

    public int getUnit() {
        return mUnit;
    }

    @Override
    public String toString() {
        return "SpeedUnitChangeEvent{" +
                "mUnit=" + mUnit +
                '}';
    }
}
