/*
 * Reports whether location is on for BLE scanning. Android 12 and later always pass, and a null
 * context or missing LocationManager fails. Android 9 and later ask the manager directly, and
 * older versions accept either the GPS or the network provider.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * BLE scans before Android 12 need the location service switched on.
 */
public class LocationChecker {
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
