/*
 * Opens the transmitter once UsbConnectManager reports permission. A driver and a connection are
 * obtained for the device, the driver's first port takes the connection, and a WirelessRCWrapper
 * joins that port to the parser. device and port track what is open now. closeWrapper releases
 * them and runs before each new open and on disconnect.
 */
package usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import app.usb.ConnectionAttribute;
import app.usb.UsbConnectManager;
import app.usb2.PortProvider;
import app.usb2.UsbPort;
import app.usb2.UsbPortFactory;

import com.selrevio.imagetransmission.connection.wireless.WirelessRCWrapper;
import com.selrevio.imagetransmission.contract.parser.WiredRCParserV2;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;

/**
 * The link to the transmitter as a USB device in host mode: the parser is built at once so
 * surfaces and listeners reach it; once permission is granted the device is opened, the first port
 * of its driver (UsbPortFactory) takes the connection and feeds the wired parser (14-byte header)
 * through the RC link's wrapper.
 */
public class UsbConnectionClient extends UsbConnectManager<UsbDevice> {
    private static final String TAG = "UsbConnectionClient";
    private UsbDevice device;
    private UsbPort port;

    public UsbConnectionClient(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        parser = new WiredRCParserV2(mContext, 0);
    }

    @Override
    public void onPermissionGranted(UsbDevice usbDevice) {
        // Releases the port opened for an earlier grant before the new device is opened.
        closeWrapper(device);
        PortProvider driver = UsbPortFactory.getInstance().findDriver(usbDevice);
        UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
        // On either failure the connection, if made, is closed, and device and port stay null as
        // closeWrapper left them.
        if (driver == null || connection == null) {
            Logcat.e(TAG, "failed to open device " + usbDevice);
            if (connection != null) {
                connection.close();
            }
            return;
        }
        try {
            // Only the first port is used. If taking the connection throws, the connection is
            // closed and port is cleared.
            port = driver.getPorts().get(0);
            port.setConnection(connection);
        } catch (IOException e) {
            Logcat.e(TAG, "failed to open port", e);
            connection.close();
            port = null;
            return;
        }
        // Set only after the port is open, so getDevice stays null after any failed open.
        device = usbDevice;
        // Rebuilt if null so the wrapper is never given a null parser.
        if (parser == null) {
            initialize();
        }
        wrapper = new WirelessRCWrapper(parser, port);
    }

    @Override
    public void closeWrapper(UsbDevice usbDevice) {
        super.closeWrapper(usbDevice);
        if (port != null) {
            try {
                port.close();
            } catch (IOException e) {
                Logcat.e(TAG, "close port", e);
            }
            // Cleared even when close throws, so no later call closes it twice.
            port = null;
        }
        device = null;
    }

    @Override
    public void disconnect() {
        super.disconnect();
        closeWrapper(device);
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public ConnectionAttribute createConnectAttribute() {
        ConnectionAttribute attribute = new ConnectionAttribute(0);
        // The name is null while no device is open; byte and loss counts come from the base class.
        attribute.setName(device != null ? device.getDeviceName() : null);
        attribute.setByteCount(getWrapperByteCount());
        attribute.setLossCount(getLossCount());
        return attribute;
    }
}
