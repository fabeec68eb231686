/*
 * Connects to the transmitter over USB as an accessory. initialize creates the wired parser before
 * any device is granted. onPermissionGranted opens the accessory and wraps its one file descriptor
 * in an input and output stream pair, the port, which the RC wrapper reads and writes through that
 * parser. closeWrapper releases the port, closes the descriptor and forgets the accessory; every
 * new grant and every disconnect runs through it.
 */
package aoa;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.os.ParcelFileDescriptor;

import app.usb.ConnectionAttribute;
import app.usb.UsbConnectManager;
import app.usb2.WirelessPort;

import com.selrevio.imagetransmission.connection.wireless.WirelessRCWrapper;
import com.selrevio.imagetransmission.contract.parser.WiredRCParserV2;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The link to the transmitter as a USB accessory (AOA): the parser is built at once so surfaces and
 * listeners reach it; once permission is granted the accessory's file descriptor is opened and its
 * streams feed the wired parser (14-byte header) through the RC link's wrapper.
 */
public class AoaConnectionClient extends UsbConnectManager<UsbAccessory> {
    private static final String TAG = "AoaConnectionClient";
    private UsbAccessory accessory;
    private ParcelFileDescriptor fileDescriptor;
    private WirelessPort port;

    public AoaConnectionClient(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        parser = new WiredRCParserV2(mContext, 0);
    }

    @Override
    public void onPermissionGranted(UsbAccessory usbAccessory) {
        // Clears any earlier port and descriptor before the new open, so a second grant does not
        // leave the old streams open; the old accessory may be null here.
        closeWrapper(accessory);
        fileDescriptor = usbManager.openAccessory(usbAccessory);
        // openAccessory returns null when the accessory cannot be opened; the client then holds no
        // accessory, since closeWrapper above already cleared it.
        if (fileDescriptor == null) {
            Logcat.e(TAG, "failed to open accessory " + usbAccessory);
            return;
        }
        accessory = usbAccessory;
        // The wrapper below needs a parser, so one is built here if none exists yet.
        if (parser == null) {
            initialize();
        }
        // Both streams share one descriptor, so closing it in closeWrapper ends reading and
        // writing together.
        port = new WirelessPort(new FileInputStream(fileDescriptor.getFileDescriptor()),
                new FileOutputStream(fileDescriptor.getFileDescriptor()));
        wrapper = new WirelessRCWrapper(parser, port);
    }

    @Override
    public void closeWrapper(UsbAccessory usbAccessory) {
        super.closeWrapper(usbAccessory);
        if (port != null) {
            port.release();
            port = null;
        }
        // A failed close is only logged; the field is cleared anyway so the next grant opens
        // afresh.
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                Logcat.e(TAG, "close accessory", e);
            }
            fileDescriptor = null;
        }
        accessory = null;
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // Passes the current accessory, which closeWrapper then nulls, so a second disconnect has
        // nothing left to release.
        closeWrapper(accessory);
    }

    @Override
    public UsbAccessory getDevice() {
        return accessory;
    }

    @Override
    public ConnectionAttribute createConnectAttribute() {
        ConnectionAttribute attribute = new ConnectionAttribute(1);
        // The name is null while no accessory is open.
        attribute.setName(accessory != null ? accessory.getModel() : null);
        attribute.setByteCount(getWrapperByteCount());
        attribute.setLossCount(getLossCount());
        return attribute;
    }
}
