/*
 * Suppresses repeated clicks by storing each view's last accepted click time in that view's own
 * tag slot, so each view is throttled independently.
 */
package com.cyteria.common.util;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.valnotix.common.R;

/**
 * 防止短时间内重复点击的工具类
 */

public class AntiShakeUtils {
    private static final long INTERNAL_TIME = 1000;

    public static boolean isInvalidClick(@NonNull View target) {
        return isInvalidClick(target, INTERNAL_TIME);
    }

    /**
     * 判断距上次点击是否小于指定间隔
     */
    public static boolean isInvalidClick(@NonNull View target, @IntRange(from = 0, to = Long.MAX_VALUE) long internalTime) {
        boolean flag = false;
        long curTime = System.currentTimeMillis();
        Long tag = (Long) target.getTag(R.id.last_click_time);
        if (tag == null) {
            target.setTag(R.id.last_click_time, curTime);
        } else {
            // A rejected click leaves the stored time unchanged, so the window runs from the last
            // accepted click. With the 1000 ms default, a click 400 ms after an accepted one
            // returns true.
            flag = curTime - tag < internalTime;
            if (!flag) {
                target.setTag(R.id.last_click_time, curTime);
            }
        }
        return flag;
    }
}
