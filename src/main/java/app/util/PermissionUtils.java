/*
 * Asks for storage and location permissions through ActivityCompat, each group under its own
 * request code.
 */
package app.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests of the main screen. The request codes are those
 * MainActivity.onRequestPermissionsResult reads: 1 every permission, 2 storage, 3 location.
 */
public class PermissionUtils {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void requestAllPermissions(Activity activity) {
        // Sends storage and location together in one request under code 1, so its result lists the
        // four permissions in this order.
        ActivityCompat.requestPermissions(activity, new String[]{STORAGE[0], STORAGE[1], LOCATION[0], LOCATION[1]}, 1);
    }

    public static void requestStoragePermissions(Activity activity) {
        // Requests the two storage permissions under code 2.
        ActivityCompat.requestPermissions(activity, STORAGE, 2);
    }

    public static void requestLocationPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOCATION, 3);
    }
}
