package telemetry;

/**
 * Flight telemetry from the OSD stream (cmd 0x07). The OSD view and the map read it under their
 * own names: altitude is the GPS height, heading the magnetic yaw, pitch the gimbal pitch (in
 * tenths of a degree) and flight time the flight controller's arm time. The stream carries no
 * zoom, throttle, roll or climb rate; those read 0.
 */
public class TelemetryData {
    private float latitude;
    private float longitude;
    private long barometer;
    private float gpsHeight;
    private float gps2Height;
    private int gimbalYaw;
    private short gimbalPitch;
    private int magYaw;
    private long fcArmTime;
    private long gimbalArmTime;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setBarometer(long barometer) {
        this.barometer = barometer;
    }

    public void setGpsHeight(float gpsHeight) {
        this.gpsHeight = gpsHeight;
    }

    public void setGps2Height(float gps2Height) {
        this.gps2Height = gps2Height;
    }

    public void setGimbalYaw(int gimbalYaw) {
        this.gimbalYaw = gimbalYaw;
    }

    public void setGimbalPitch(short gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    public void setMagYaw(int magYaw) {
        this.magYaw = magYaw;
    }

    public void setFcArmTime(long fcArmTime) {
        this.fcArmTime = fcArmTime;
    }

    public void setGimbalArmTime(long gimbalArmTime) {
        this.gimbalArmTime = gimbalArmTime;
    }

    public float getAltitude() {
        return gpsHeight;
    }

    public int getHeading() {
        return magYaw;
    }

    public short getPitch() {
        return gimbalPitch;
    }

    public long getFlightTime() {
        return fcArmTime;
    }

    public int getZoom() {
        return 0;
    }

    public int getThrottle() {
        return 0;
    }

    public int getRoll() {
        return 0;
    }

    public float getClimbRate() {
        return 0;
    }

    @Override
    public String toString() {
        return "TelemetryData{lat=" + latitude + ", lon=" + longitude + ", baro=" + barometer
                + ", gpsH=" + gpsHeight + ", gps2H=" + gps2Height + ", gimbalYaw=" + gimbalYaw
                + ", gimbalPitch=" + gimbalPitch + ", magYaw=" + magYaw + ", fcArm=" + fcArmTime
                + ", gimbalArm=" + gimbalArmTime + '}';
    }
}
