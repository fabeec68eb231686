/*
 * Contract for a connection to a device of type T. It covers the permission request, surface
 * lifecycle callbacks, the decode type, and listeners for frames, decode configuration and
 * protocol events. It also returns per-connection stats and provides two levels of teardown:
 * closing the wrapper for one device, or disconnecting entirely.
 */
package app.usb;

import android.view.Surface;

import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;

import java.util.List;

import parse.ParseListener;

public interface ConnectManager<T> {
    void closeWrapper(T t);

    void disconnect();

    List<ConnectionAttribute> getConnectAttributes();

    T getDevice();

    Surface getSurface();

    boolean isSurfaceAvailable();

    void onSurfaceChanged(Surface surface);

    void onSurfaceCreated(Surface surface);

    void onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdate(Surface surface);

    void requestPermission(T t);

    void setDecodeConfigListener(IDecodeConfigListener iDecodeConfigListener);

    void setDecodeType(int i);

    void setFrameListener(ParseListener parseListener);

    void setCyraRiaListener(IRCProtocolListener iCyraRiaListener);

}
