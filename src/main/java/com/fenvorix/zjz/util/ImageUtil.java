package com.fenvorix.zjz.util;

import com.fenvorix.zjz.utils.Base64FileUtils;

/**
 * Image files as Base64 text, for JSON requests.
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /** The image file's bytes as Base64 without line breaks, or "" when it can't be read. */
    public static String imageToBase64(String path) {
        return Base64FileUtils.fileToBase64(path);
    }
}
