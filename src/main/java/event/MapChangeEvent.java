package event;

/**
 * Carries whether the map is shown, fixed at construction.
 */
public class MapChangeEvent {
    public boolean mVisible;

    public MapChangeEvent(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
