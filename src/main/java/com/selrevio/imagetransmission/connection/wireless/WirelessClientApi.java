/*
 * Extends CameraController with what a wireless video client adds: surface lifecycle and
 * availability, decode type and decode-config listener, stream statistics through getStreamInfo,
 * an authentication listener and callback, disconnect, host and name lookups, and a set of camera
 * commands. WirelessClient implements it, forwarding surface and decode calls to its parser or
 * caching them.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.view.Surface;

import app.cyraria.SuccessListener;
import app.usb.ConnectionAttribute;

import camera.control.CameraController;

import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;

public interface WirelessClientApi extends CameraController {
    boolean isSurfaceAvailable();

    Surface getSurface();

    ConnectionAttribute getStreamInfo();

    void setDecodeType(int DECODE_TYPE_HARD);

    void onSurfaceCreate(Surface surface);

    void setAuthenticationListener(SuccessListener reconnectSuccessListener);

    void setDecodeConfigListener(IDecodeConfigListener decodeConfigListener);

    void onSurfaceDestroy(Surface surface);

    void onAuthenticated();

    void disconnect();

    String getHost();

    String getName();

    void setDemo(boolean enabled);

    void stopStreaming();

    void setEV(byte level);

    void queryMeasure();

    void setPictureMode(int mode);

    void removeMeasure();

    void setRegion(int left, int top, int right, int bottom, boolean isVisible);

    void setTrackingRegion(boolean isVisible, int x, int y, int width, int height);

    void stopLog();

    void resetCamera();
}
