package state;

/**
 * Link and OSD state the connection observer keeps from the RC link's OSD stream. The data-link
 * page reads the link name as the device name; the stream carries none of its other values, which
 * read null.
 */
public class ConnectionState {
    private boolean connected;
    private String ssid;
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

    public String getDeviceName() {
        return ssid;
    }

    public String getModel() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getBandwidth() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getLinkType() {
        return null;
    }

    public String getSignal() {
        return null;
    }

    public String getFrequency() {
        return null;
    }

    public String getBitrate() {
        return null;
    }

    public String getUptime() {
        return null;
    }

    public String getPacketLoss() {
        return null;
    }

    public String getVersion() {
        return null;
    }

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
