/*
 * Supplies the ports a driver exposes; UsbPortFactory.findDriver returns one of these.
 */
package app.usb2;

import java.util.List;

public interface PortProvider {

    List<UsbPort> getPorts();

}
