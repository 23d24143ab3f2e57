package com.fenvorix.zjz.utils;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
