/*
 * Turns a picked image's Uri into a file path the app can open. getPath sorts the Uri by scheme
 * and asks the content provider, through queryColumn, for a stored file path. If that fails it
 * falls back to copyToCache, which reuses queryColumn for the display name and streams the content
 * into the cache's picked folder.
 */
package com.fenvorix.zjz.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A readable file path for a picked image: file:// (or bare path) Uris give their path; content://
 * Uris give the MediaStore _data file when it can be read, else a copy of the content in the cache
 * dir. Null when there is nothing to read.
 */
public class UriPathUtil {

    private UriPathUtil() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a bare path, so "/sdcard/a.jpg" comes back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // The provider's path is used only if the app can read that file; otherwise the bytes are
        // copied.
        if (data != null && new File(data).canRead()) {
            return data;
        }
        return copyToCache(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // try-with-resources closes the cursor; a provider may return no cursor or no rows, and
        // both give null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // a provider without that column
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // A name with a slash would reach outside the picked folder, so it is swapped for a
        // time-stamped one.
        if (name == null || name.contains("/")) {
            name = "picked_" + System.currentTimeMillis() + ".jpg";
        }
        File dir = new File(context.getCacheDir(), "picked");
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Nothing is written when the stream cannot be opened or the folder cannot be made.
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            // A file of the same name already in the folder is overwritten.
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
