package unnamed;

import android.text.TextUtils;

import com.cyteria.net.bean.HelpDeviceBean;
import com.valnotix.sleep.bean.BleBean;

import java.util.List;

public class BleDeviceUtil {
    /**
     * Position of the device with this MAC (case ignored) in the list, or -1. A HelpDeviceBean keeps
     * its MAC as the device number.
     */
    public static int indexOfMac(List<?> devices, String mac) {
        if (devices == null || TextUtils.isEmpty(mac)) {
            return -1;
        }
        for (int i = 0; i < devices.size(); i++) {
            Object item = devices.get(i);
            if (item instanceof BleBean && mac.equalsIgnoreCase(((BleBean) item).getMac())) {
                return i;
            }
            if (item instanceof HelpDeviceBean && mac.equalsIgnoreCase(((HelpDeviceBean) item).getDeviceNumber())) {
                return i;
            }
        }
        return -1;
    }
}
