/*
 * Reports external storage capacity and available space in megabytes and sums file sizes under a
 * directory in bytes.
 */
package com.cyteria.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    /**
     * Block count times block size, divided by 1024 twice with integer division: 1,000,000 blocks
     * of 4096 bytes give 4,096,000,000 bytes, or 3906 MB.
     */
    public static long getTotalExternalMemorySize() {
        if (StorageUtil.isSDCardEnable()) {

            //获取SD卡目录
            File pathFile = Environment.getExternalStorageDirectory();

            //实例化statfs
            StatFs statfs = new StatFs(pathFile.getPath());

            // 获取SDCard上每一个block的SIZE
            long nBlockSize = statfs.getBlockSizeLong();

            // 获取Block的总数量
            long nAvailaBlock = statfs.getBlockCountLong();

            // 计算
            long nSDTotalSize = nAvailaBlock * nBlockSize;

            // 换算为MB
            return nSDTotalSize / 1024 / 1024;
        }


        // -1 signals that external storage is not mounted.
        return -1l;
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())   ;
    }

    public static long getExternalAvailableSize() {

        String path = android.os.Environment.getExternalStorageDirectory().getPath();

        StatFs stat = new StatFs(path);

        stat.restat(path);

        long availBlocks = stat.getAvailableBlocksLong();

        long freeBlocks = stat.getBlockSizeLong();


        // Uses available blocks, which excludes reserved blocks; freeBlocks actually holds the
        // block size.
        return availBlocks * freeBlocks/1024/1024;
    }
    public static boolean isExternalHaveEnoughSpace(long availableSize){
        // The comparison is in megabytes and strictly greater, so a request equal to the available
        // space returns false.
        return getExternalAvailableSize()>availableSize;
    }
    public static long getDirSize(File dir){
        // Null or a non-directory yields 0, not the file's own length.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        // 目录不可读时listFiles返回null
        if (files == null) {
            return dirSize;
        }
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // Nested directories are summed recursively; entries that are neither files nor
                // directories add nothing.
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }
}
