/*
 * Carries one enabled flag, set in the constructor and read back through isEnabled; the field
 * itself is also public.
 */
package event;

public class CenterStarChangeEvent {
    public boolean mEnabled;

    public CenterStarChangeEvent(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public String toString() {
        return "CenterStarChangeEvent{" +
                "mEnabled=" + mEnabled +
                '}';
    }
}
