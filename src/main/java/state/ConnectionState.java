/*
 * A plain mutable holder: each setter stores one value and each getter hands it back, with nothing
 * checked or derived. Until its setter first runs, a value reads false, null or 0. No method is
 * synchronized and no field is volatile, so threads that share one instance must order their own
 * access.
 */
package state;

/**
 * Link and OSD state the connection observer keeps from the RC link's OSD stream; the data-link
 * page shows each value under the name it is set by (the link name as the device name).
 */
public class ConnectionState {
    private boolean connected;
    /**
     * Stored by setSsid and read back only through getDeviceName; there is no getSsid.
     */
    private String ssid;
    /**
     * roll and pitch are independent of axisRoll and axisPitch: each pair has its own setters, and
     * setting one pair leaves the other as it was.
     */
    private float roll;
    private float pitch;
    private int limit;
    private float rate;
    private int mode;
    private float axisRoll;
    private float axisPitch;
    private int duration;
    private float height;
    private float speed;
    private float stateValue;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAxisRoll(float axisRoll) {
        this.axisRoll = axisRoll;
    }

    public void setAxisPitch(float axisPitch) {
        this.axisPitch = axisPitch;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStateValue(float stateValue) {
        this.stateValue = stateValue;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the ssid as last set, or null before setSsid runs.
     */
    public String getDeviceName() {
        return ssid;
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }

    public int getLimit() {
        return limit;
    }

    public float getRate() {
        return rate;
    }

    public int getMode() {
        return mode;
    }

    public float getAxisRoll() {
        return axisRoll;
    }

    public float getAxisPitch() {
        return axisPitch;
    }

    public int getDuration() {
        return duration;
    }

    public float getHeight() {
        return height;
    }

    public float getSpeed() {
        return speed;
    }

    public float getStateValue() {
        return stateValue;
    }

    /**
     * Prints the name ssid where the getter says device name, so log text and getters name that
     * value differently.
     */
    @Override
    public String toString() {
        return "ConnectionState{" +
                "connected=" + connected +
                ", ssid=" + ssid +
                ", roll=" + roll +
                ", pitch=" + pitch +
                ", limit=" + limit +
                ", rate=" + rate +
                ", mode=" + mode +
                ", axisRoll=" + axisRoll +
                ", axisPitch=" + axisPitch +
                ", duration=" + duration +
                ", height=" + height +
                ", speed=" + speed +
                ", stateValue=" + stateValue +
                '}';
    }
}
