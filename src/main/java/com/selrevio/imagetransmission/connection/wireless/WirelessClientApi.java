package com.selrevio.imagetransmission.connection.wireless;

import android.view.Surface;

import app.cyraria.SuccessListener;
import app.usb.ConnectionAttribute;

import camera.control.CameraController;

import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;

/**
 * A wireless video link: hands surfaces to the decoder, reports stream statistics, handles
 * authentication and teardown, and adds camera control.
 */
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
}
