/*
 * Pairs an int type with an enable flag, both set in the constructor and read back through getType
 * and isEnabled; the fields stay public and mutable.
 */
package event;

public class OSDTypeChangeEvent {
    public int mType;
    public boolean mEnable;

    public OSDTypeChangeEvent(int type, boolean enable) {
        mType = type;
        mEnable = enable;
    }

    public int getType() {
        return mType;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    @Override
    public String toString() {
        return "OSDChangeEvent{" +
                "mType=" + mType +
                "mEnable=" + mEnable +
                '}';
    }
}
