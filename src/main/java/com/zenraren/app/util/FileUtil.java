/*
 * Measures a file or a whole directory tree in bytes and formats byte counts as B, KB, MB or GB
 * strings with two decimals; getCacheSize chains the two steps.
 */
package com.zenraren.app.util;

import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
    // 将文件大小进行格式化
    public static String formetFileSize(long fileS) {
        // The #.00 pattern always prints two decimals, so 512 bytes gives 512.00B and 1536 gives
        // 1.50KB.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        String wrongSize = "0B";
        // Zero bytes returns 0B directly, because the pattern would otherwise print .00B.
        if (fileS == 0) {
            return wrongSize;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024.00) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576.00) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824.00) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 递归获取文件的大小
     *
     * @param file File
     * @return long
     */
    public static long getFilesSize(File file) {
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                // Recurses into every child. When a listing fails, listFiles returns null and the
                // resulting exception is caught, so that directory adds 0.
                for (File f : file.listFiles()) {
                    blockSize = blockSize + getFilesSize(f);
                }
            } else {
                blockSize = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }

        return blockSize;
    }

    /**
     * 获取缓存大小
     *
     * @return
     */
    public static String getCacheSize(File file) {
        return formetFileSize(getFilesSize(file));
    }
}
