/*
 * Minimal blocking read/write contract taking a timeout, implemented by USB ports and by
 * WirelessPort.
 */
package app.usb2;

import java.io.IOException;

public interface DataChannel {

    int read(byte[] buffer, int timeout) throws IOException;

    int write(byte[] buffer, int timeout) throws IOException;

}
