/*
 * Holds the process-wide application instance, which is set in onCreate, plus a lazily built
 * OkHttpClient shared by everyone who calls getOkHttpClient. Nothing about the user is cached:
 * getmUser rebuilds the user from the id stored in AppConfig on each call. Likewise,
 * getServiceInfo reads and parses the bundled app_info.json again every time.
 */
package com.fenvorix.zjz;

import android.app.Application;
import android.text.TextUtils;

import com.fenvorix.zjz.bean.AppInfoBean;
import com.fenvorix.zjz.bean.QqInfo;
import com.fenvorix.zjz.util.JsonFileReader;
import com.talrinex.common.util.GsonUtils;

import config.AppConfig;
import okhttp3.OkHttpClient;

/**
 * The application: the process-wide singleton, its shared OkHttpClient, the signed-in user and the
 * bundled service info.
 */
public class MyApplication extends Application {
    /** App keys sent with the making and the clothes-change requests, and handed to BrowseActivity. */
    public static final String APP_KEY_MAKING = "zjz_making";
    public static final String APP_KEY_TAILORING = "zjz_tailoting";

    /**
     * Null until the system calls onCreate, so getInstance returns null if it is used before the
     * application is created.
     */
    private static MyApplication instance;

    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking at the same moment still end up sharing one client
     * and its connection pool.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public static User getmUser() {
        String userId = AppConfig.getInstance().getUserId();
        // A null id and an empty id both count as signed out. Each call returns a new User object,
        // so comparing results by identity never matches.
        return TextUtils.isEmpty(userId) ? null : new User(userId);
    }

    /** The customer-service contacts of the bundled app info, or null when it can't be read. */
    public QqInfo getServiceInfo() {
        AppInfoBean info = GsonUtils.toObject(JsonFileReader.getJson(this, "app_info.json"), AppInfoBean.class);
        return info == null ? null : info.getLink();
    }

    public static class User {
        private final String id;

        public User(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
