/*
 * Reads and writes boolean settings in a private SharedPreferences file, reached through the
 * running application's context.
 */
package com.talrinex.data.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvorix.zjz.MyApplication;

/**
 * Key/value settings of the app (e.g. whether the user agreed to the terms), in its
 * SharedPreferences file "preferences".
 */
public class PreferencesRepository {
    private static final String PREFS = "preferences";
    private final SharedPreferences prefs;

    private PreferencesRepository(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The repository over the running application's preferences. */
    public static PreferencesRepository getDefaultInstance() {
        // Each call builds a new wrapper, but all of them share the same preferences file.
        return new PreferencesRepository(MyApplication.getInstance());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background; the new value can be read at once in this
        // process.
        prefs.edit().putBoolean(key, value).apply();
    }
}
