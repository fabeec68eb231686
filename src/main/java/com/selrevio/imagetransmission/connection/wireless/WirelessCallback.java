/*
 * Listener through which a wireless stream session reports its lifecycle, address changes, RTSP
 * status responses and SDP-based position updates.
 */
package com.selrevio.imagetransmission.connection.wireless;

import rtsp.RtspResponse;
import rtsp.SdpInfo;

public interface WirelessCallback {
    void onConnecting();
    void onAddressChanged(String address);
    void onDisconnecting();
    void onStatusChanged(int statusCode, String message, RtspResponse response);
    void onPause();
    void onReset();
    void onPositionUpdate(SdpInfo info);
}
