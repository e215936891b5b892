/*
 * One shared instance reads and writes string values in a named SharedPreferences file, opened
 * from the caller's Context and mode on each call.
 */
package com.fennerix.proxy.framework.util;

import android.content.Context;

/**
 * Reads and writes one string value of a named preferences file.
 */
public class SharedPreferencesHelper {
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();

    public static SharedPreferencesHelper getInstance() {
        return instance;
    }

    public String getCommonPreferences(Context context, int mode, String file, String key, String defValue) {
        return context.getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void setCommonPreferences(Context context, int mode, String file, String key, String value) {
        // commit writes synchronously, so the value is on disk before the method returns.
        context.getSharedPreferences(file, mode).edit().putString(key, value).commit();
    }
}
