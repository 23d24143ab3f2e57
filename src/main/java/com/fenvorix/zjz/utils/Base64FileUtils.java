package com.fenvorix.zjz.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 of files (the photos sent to the id-photo API) and bitmap scaling.
 */
public class Base64FileUtils {

    private Base64FileUtils() {
    }

    /** The file's bytes as Base64 without line breaks, or "" when it can't be read. */
    public static String fileToBase64(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return Base64.encodeToString(bytes, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** A copy of bitmap scaled to width x height (filtered). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
