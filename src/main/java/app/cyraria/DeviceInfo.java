/*
 * Holds two version strings for the remote control and two for the air unit, one for the unit
 * itself and one for its image transmission. Each is null until its setter is called.
 */
package app.cyraria;

/**
 * Firmware versions of the remote control and the air unit, as the RC link reports them.
 */
public class DeviceInfo {
    private String rcuVersion;
    private String skyEndVersion;
    private String rcuImageTransVersion;
    private String skyEndImageTransVersion;

    public String getRcuVersion() {
        return rcuVersion;
    }

    public void setRcuVersion(String rcuVersion) {
        this.rcuVersion = rcuVersion;
    }

    public String getSkyEndVersion() {
        return skyEndVersion;
    }

    public void setSkyEndVersion(String skyEndVersion) {
        this.skyEndVersion = skyEndVersion;
    }

    public String getRcuImageTransVersion() {
        return rcuImageTransVersion;
    }

    public void setRcuImageTransVersion(String rcuImageTransVersion) {
        this.rcuImageTransVersion = rcuImageTransVersion;
    }

    public String getSkyEndImageTransVersion() {
        return skyEndImageTransVersion;
    }

    public void setSkyEndImageTransVersion(String skyEndImageTransVersion) {
        this.skyEndImageTransVersion = skyEndImageTransVersion;
    }

    @Override
    public String toString() {
        // A version that was never set prints as null.
        return "DeviceInfo{rcu=" + rcuVersion + ", skyEnd=" + skyEndVersion + ", rcuImageTrans="
                + rcuImageTransVersion + ", skyEndImageTrans=" + skyEndImageTransVersion + '}';
    }
}
