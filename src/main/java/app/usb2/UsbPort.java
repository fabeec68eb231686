/*
 * Extends DataChannel with attaching a UsbDeviceConnection, setting baud rate, data bits, stop
 * bits and parity, and closing the port.
 */
package app.usb2;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbPort extends DataChannel {

    void setConnection(UsbDeviceConnection connection) throws IOException;

    void configure(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void close() throws IOException;

}
