/*
 * Carries one enable flag set in the constructor and read back by isEnabled; toString prints it.
 */
package event;

public class OSDEnableChangeEvent {
    public boolean mEnable;

    public OSDEnableChangeEvent(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnabled() {
        return mEnable;
    }


    @Override
    public String toString() {
        return "OSDChangeEvent{" +
                "mEnable=" + mEnable +
                '}';
    }
}
