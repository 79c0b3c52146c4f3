package com.cyteria.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks on local paths.
 */
public class FileUtil {

    /**
     * True when path names an existing file or directory; false for null or empty.
     */
    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
