/*
 * Adds starting and stopping a connection to the UsbPort contract.
 */
package app.usb;

import app.usb2.UsbPort;

public interface ConnectionController extends UsbPort {
    void startConnection();

    void stopConnection();
}
