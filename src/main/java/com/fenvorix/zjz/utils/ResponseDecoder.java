package com.fenvorix.zjz.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app server sends its JSON bodies Base64-encoded; this turns such a body back into the UTF-8
 * JSON text.
 */
public class ResponseDecoder {

    private ResponseDecoder() {
    }

    /** Throws IOException when the body is not Base64. */
    public static String decode(String body) throws IOException {
        if (body == null) {
            throw new IOException("empty response");
        }
        try {
            return new String(Base64.decode(body.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("response is not Base64", e);
        }
    }
}
