/*
 * Checks that every runtime permission BLE scanning and connecting needs on this Android version
 * is granted. It uses the given context, or the application context when that is null, and answers
 * false when no context is available or when any one permission is missing.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cyteria.common.base.BaseApplication;

/**
 * Whether the runtime permissions for scanning and connecting BLE devices are granted.
 */
public class PermissionChecker {
    public static boolean isBluetoothPermissionGranted(Context context) {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        if (context == null) {
            return false;
        }
        String[] permissions;
        // From Android 12 (S) the Bluetooth scan and connect permissions are needed; earlier
        // versions need fine location for BLE scans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
