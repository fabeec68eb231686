/*
 * Sixteen channel values live in one array behind one-based setters and a one-based getter, next
 * to a separate state integer.
 */
package telemetry;

import java.util.Arrays;

/**
 * The RC stick channels (1..16) and the link state from the OSD stream.
 */
public class RcInfo {
    /**
     * Slot 0 holds channel 1; every channel reads 0 until it is set.
     */
    private final int[] channels = new int[16];
    private int state;

    public void setChannel1(int value) {
        channels[0] = value;
    }

    public void setChannel2(int value) {
        channels[1] = value;
    }

    public void setChannel3(int value) {
        channels[2] = value;
    }

    public void setChannel4(int value) {
        channels[3] = value;
    }

    public void setChannel5(int value) {
        channels[4] = value;
    }

    public void setChannel6(int value) {
        channels[5] = value;
    }

    public void setChannel7(int value) {
        channels[6] = value;
    }

    public void setChannel8(int value) {
        channels[7] = value;
    }

    public void setChannel9(int value) {
        channels[8] = value;
    }

    public void setChannel10(int value) {
        channels[9] = value;
    }

    public void setChannel11(int value) {
        channels[10] = value;
    }

    public void setChannel12(int value) {
        channels[11] = value;
    }

    public void setChannel13(int value) {
        channels[12] = value;
    }

    public void setChannel14(int value) {
        channels[13] = value;
    }

    public void setChannel15(int value) {
        channels[14] = value;
    }

    public void setChannel16(int value) {
        channels[15] = value;
    }

    /**
     * index is one-based: getChannel(1) reads slot 0 and getChannel(16) reads slot 15, while 0 or
     * 17 throws ArrayIndexOutOfBoundsException.
     */
    public int getChannel(int index) {
        return channels[index - 1];
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        // Arrays.toString lists slots from 0, so channel n prints at position n-1.
        return "RcInfo{channels=" + Arrays.toString(channels) + ", state=" + state + '}';
    }
}
