/*
 * Receives the values decoded from the OSD stream, one method per frame kind, each taking only the
 * fields that frame carries. Every method must be implemented except onTextMessage, which does
 * nothing by default.
 */
package parse;

import telemetry.RcInfo;
import telemetry.TelemetryData;

/**
 * What the OSD stream of the RC link reports (OsdProtocolParser), by frame command.
 */
public interface ParseListener {
    void onRcInfo(RcInfo rcInfo);

    void onWirelessState(boolean connected, String ssid);

    void onMode(int mode);

    void onGimbalAngle(float pitch, float roll, int status);

    void onPosition(TelemetryData position);

    void onRotation(float roll, float pitch);

    void onVideoParam(int limit, float rate, int mode);

    void onAxisData(float roll, float pitch, int duration, float height);

    void onTimestampMode(long timestamp, int modeId);

    void onAxisAngles(int bearing, float incline, float turn, float extra);

    void onSpeed(float velocity);

    void onAngles(float bearing, float inclination);

    void onStatusPanelMode(long streamId, int cameraId);

    void onStateValue(float value);

    void onZoom(float value, int unit);

    void onStreamUrl(int streamId, String url);

    /**
     * Listeners that show no text messages can leave this out.
     */
    default void onTextMessage(byte mode, String message) {
    }
}
