/*
 * Sums file sizes under the internal and external cache directories recursively and formats the
 * total with binary units. Clearing walks the same trees and deletes depth-first.
 */
package com.lorralia.meizhu.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The size of the app's cache folders (internal and external), and clearing them.
 */
public class CacheDataManager {

    /**
     * The cache size as text, e.g. "0.0B", "12.5KB", "3.2MB".
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir gives null when external storage is unavailable; folderSize counts
        // that as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 while it can, stopping at GB. For example, 12800 bytes becomes 12.5 in
        // KB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // One decimal with halves rounded up, so 1.25 MB shows as "1.3MB".
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Deletes what the cache folders hold; the folders stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a directory that cannot be read, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first, because File.delete fails on a non-empty directory.
                // A failed delete is ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
