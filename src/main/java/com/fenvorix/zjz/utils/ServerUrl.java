package com.fenvorix.zjz.utils;

import android.text.TextUtils;

/**
 * The server setting: with System property {@code zjz.server} set (e.g. http://127.0.0.1:8123),
 * a request URL keeps its path and query but goes to that server; unset, the URL stays as written.
 */
public class ServerUrl {
    public static final String PROPERTY = "zjz.server";

    private ServerUrl() {
    }

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }
}
