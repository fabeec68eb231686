/*
 * Carries a single text color int given at construction, returned unchanged by getTextColor and
 * printed by toString.
 */
package event;

public class OSDColorChangeEvent {
    public int mTextColor;

    public OSDColorChangeEvent(int textColor) {
        mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    @Override
    public String toString() {
        return "OSDColorChangeEvent{" +
                "mTextColor=" + mTextColor +
                '}';
    }
}
