/*
 * Singleton that matches a device's vendor and product ids against the table from
 * UsbDeviceDriver.getSupportedDevices and builds a UsbDeviceDriver on a match. The holder class
 * creates the instance only when getInstance first touches it.
 */
package app.usb2;

import android.hardware.usb.UsbDevice;

import java.util.Map;
import java.util.Set;

public class UsbPortFactory {
    public static class InstanceHolder {
        public static final UsbPortFactory INSTANCE = new UsbPortFactory();
    }

    public UsbPortFactory() {
    }

    public static UsbPortFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Returns a driver if the device's vendor and product ids are supported, otherwise null.
    public PortProvider findDriver(UsbDevice device) {
        int pid = device.getProductId();
        int vid = device.getVendorId();
        Map map = UsbDeviceDriver.getSupportedDevices();
        // Keys are vendor ids, each mapped to an int[] of product ids. For example, if the map
        // holds vendor 1 with products {2, 3}, a device with vid 1 and pid 3 gets a driver, while
        // vid 1 with pid 4 falls through to null.
        for (int k: (Set<Integer>) map.keySet()) {
            if (vid == k) {
                int[] ids = (int[]) map.get(k);
                for (int id : ids) {
                    if (id == pid) {
                        return new UsbDeviceDriver(device);
                    }
                }
            }
        }

        return null;
    }
}
