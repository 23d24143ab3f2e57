/*
 * Static helpers that each send one analytics event, spec_selected or page_title, with the given
 * string, through the application instance.
 */
package com.fenvorix.zjz.ui.activity;

import com.fenvorix.zjz.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events of the screens: the chosen spec and the shown page title.
 */
public class SpecAnalytics {

    private SpecAnalytics() {
    }

    public static void onSpecSelected(String specName) {
        MobclickAgent.onEvent(MyApplication.getInstance(), "spec_selected", specName);
    }

    public static void setTitle(String title) {
        MobclickAgent.onEvent(MyApplication.getInstance(), "page_title", title);
    }
}
