/*
 * Stores sign-in, VIP and enabled flags in the private app_config preferences of the running
 * application. Every getter reads the file afresh. isVip depends on isLoggedIn, so signing out
 * also hides VIP.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvorix.zjz.MyApplication;

/**
 * The app's account state, kept in its SharedPreferences: the signed-in user (set by the phone
 * sign-in screen), the VIP flag (false unless set; no billing here sets it) and the
 * screen-enabled flag that the camera screen turns off.
 */
public class AppConfig {
    private static final String PREFS = "app_config";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_VIP = "vip";
    private static final String KEY_ENABLED = "enabled";
    /**
     * Created lazily under the class lock; it holds no state beyond the preferences it looks up.
     */
    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // An empty id counts as signed out, the same as null.
        return !TextUtils.isEmpty(getUserId());
    }

    /** The signed-in user's id (the phone number), or null. */
    public String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    /** Signs the user in under userId; null signs out and clears VIP. */
    public void setUserId(String userId) {
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_USER_ID, userId);
        if (userId == null) {
            // Clearing VIP goes into the same edit, so sign-out and the VIP reset are applied
            // together.
            editor.putBoolean(KEY_VIP, false);
        }
        editor.apply();
    }

    public boolean isVip() {
        // E.g. a stored VIP of true with no user id still reports false.
        return isLoggedIn() && prefs().getBoolean(KEY_VIP, false);
    }

    public void setVip(boolean vip) {
        prefs().edit().putBoolean(KEY_VIP, vip).apply();
    }

    public boolean isEnabled() {
        // Defaults to true when never set.
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
