package res;

/**
 * Toast texts of the USB link.
 */
public class Strings {
    public static final String usbPermissionDenied = "USB permission denied";
}
