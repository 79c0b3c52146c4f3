/*
 * Small string checks: emptiness through TextUtils, and a match of the whole text against the
 * phone pattern.
 */
package com.cyteria.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isRightPhone(String phone) {
        // Null is rejected first because Pattern.matcher does not accept null.
        return phone != null && PHONE.matcher(phone).matches();
    }
}
