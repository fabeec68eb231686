package app.usb2;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Driver of the transmitter in USB host mode: one port on the first interface that has a bulk IN
 * and a bulk OUT endpoint. The code names no vendor or product ids: the table holds stand-in
 * values (an STM32 virtual COM port).
 */
public class UsbDeviceDriver implements PortProvider {

    private final UsbPort port;

    public UsbDeviceDriver(UsbDevice device) {
        port = new BulkPort(device, 0);
    }

    public static Map<Integer, int[]> getSupportedDevices() {
        Map<Integer, int[]> devices = new HashMap<>();
        devices.put(0x0483, new int[]{0x5740});
        return devices;
    }

    @Override
    public List<UsbPort> getPorts() {
        return Collections.singletonList(port);
    }

    /**
     * Reads through a UsbRequest of one packet (maxPacketSize) at a time, writes by bulk transfer.
     */
    public static class BulkPort extends AbstractUsbPort {
        private UsbInterface usbInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest request;

        public BulkPort(UsbDevice device, int portNumber) {
            super(device, portNumber);
        }

        @Override
        public void setConnection(UsbDeviceConnection connection) throws IOException {
            for (int i = 0; i < device.getInterfaceCount() && readEndpoint == null; i++) {
                UsbInterface candidate = device.getInterface(i);
                UsbEndpoint in = null, out = null;
                for (int e = 0; e < candidate.getEndpointCount(); e++) {
                    UsbEndpoint endpoint = candidate.getEndpoint(e);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                    else out = endpoint;
                }
                if (in != null && out != null && connection.claimInterface(candidate, true)) {
                    usbInterface = candidate;
                    readEndpoint = in;
                    writeEndpoint = out;
                }
            }
            if (readEndpoint == null) {
                throw new IOException("no bulk interface on " + device.getDeviceName());
            }
            request = new UsbRequest();
            request.initialize(connection, readEndpoint);
            this.connection = connection;
        }

        /** The link carries frames over bulk endpoints: there are no line settings. */
        @Override
        public void configure(int baudRate, int dataBits, int stopBits, int parity) {
        }

        /** -1 once the device is gone (the request can no longer be queued). */
        @Override
        public int read(byte[] buffer, int timeout) throws IOException {
            synchronized (readLock) {
                UsbDeviceConnection conn = connection;
                if (conn == null) return -1;
                int length = Math.min(buffer.length, readEndpoint.getMaxPacketSize());
                ByteBuffer buf = ByteBuffer.wrap(buffer, 0, length);
                try {
                    if (!request.queue(buf, length) || conn.requestWait() != request) {
                        return -1;
                    }
                } catch (RuntimeException e) {
                    // close() on another thread closed the request
                    return -1;
                }
                return buf.position();
            }
        }

        @Override
        public int write(byte[] buffer, int timeout) throws IOException {
            synchronized (writeLock) {
                UsbDeviceConnection conn = connection;
                if (conn == null) throw new IOException("port closed");
                int written = conn.bulkTransfer(writeEndpoint, buffer, buffer.length, timeout);
                if (written < 0) throw new IOException("bulk transfer failed");
                return written;
            }
        }

        @Override
        public void close() {
            if (connection == null) return;
            request.close();
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
