/*
 * Holds one DoubleConnectionClient, passed in at construction and kept in a final field.
 */
package app.usb;

import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient;

public class UsbDeviceHolder {
    public final DoubleConnectionClient device;

    public UsbDeviceHolder(DoubleConnectionClient doubleConnectionClient) {
        this.device= doubleConnectionClient;
    }
}
