/*
 * Base for USB ports that keeps the device, its port index, a connection assigned after
 * construction, fixed read and write buffers, and two separate lock objects for reads and writes.
 * Subclasses supply the UsbPort operations.
 */
package app.usb2;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class AbstractUsbPort implements UsbPort {

    public final UsbDevice device;

    public final int portNumber;

    /**
     * Null until a connection is assigned; the constructor never sets it.
     */
    public UsbDeviceConnection connection = null;

    public byte[] readBuffer;

    public byte[] writeBuffer;

    public final Object readLock = new Object();

    public final Object writeLock = new Object();

    public AbstractUsbPort(UsbDevice device, int portNumber) {
        this.device = device;
        this.portNumber = portNumber;
        readBuffer = new byte[204800];
        writeBuffer = new byte[16384];
    }

    @Override
    public String toString() {
        return String.format("<%s device_name=%s device_id=%s port_number=%s>",
                this.getClass().getSimpleName(), device.getDeviceName(), device.getDeviceId(), portNumber);
    }

}
