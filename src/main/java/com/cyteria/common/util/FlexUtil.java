package com.cyteria.common.util;

import android.text.TextUtils;

/**
 * Tells the EEG patches apart from other Bluetooth devices by their advertised name.
 */
public class FlexUtil {
    /**
     * Patch names carry "Flex" (ZY models) or "AirDream" (HGY models); "Flex-Music" is the
     * Bluetooth speaker, not a patch.
     */
    public static boolean isFlexDevice(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.startsWith("Flex-Music")) {
            return false;
        }
        return name.contains("Flex") || name.contains("AirDream");
    }
}
