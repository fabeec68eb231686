package app.util;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import app.usb2.UsbPortFactory;

/**
 * Which attached USB peers the app links to: an accessory (AOA) by its manufacturer and model, a
 * host-mode device when UsbPortFactory has a driver for its vendor and product ids. The code names
 * no identifiers of the transmitter: these are stand-in values.
 */
public class UsbUtils {
    public static final String ACCESSORY_MANUFACTURER = "Selrevio";
    public static final String ACCESSORY_MODEL = "ImageTransmission";

    public static boolean isSupportedAccessory(UsbAccessory accessory) {
        return accessory != null && ACCESSORY_MANUFACTURER.equals(accessory.getManufacturer())
                && ACCESSORY_MODEL.equals(accessory.getModel());
    }

    public static boolean isSupportedDevice(UsbDevice device) {
        return device != null && UsbPortFactory.getInstance().findDriver(device) != null;
    }
}
