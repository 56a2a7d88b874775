/*
 * Empties the app's internal and external cache directories recursively while keeping the
 * directories themselves.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanUtil {

    //清除内部缓存和外部缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, which
        // deleteDir's null check handles.
        deleteDir(context.getExternalCacheDir());
    }

    //删除目录下的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory.
                deleteDir(file);
            }
            file.delete();
        }
    }
}
