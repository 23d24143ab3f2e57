/*
 * Reports whether shared external storage is mounted read-write, by comparing the platform's
 * storage state with MEDIA_MOUNTED.
 */
package com.fenvorix.zjz.utils;

import android.os.Environment;

/**
 * Whether the shared (SD card) storage is mounted and writable.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
