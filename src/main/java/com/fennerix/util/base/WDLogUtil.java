package com.fennerix.util.base;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class WDLogUtil {
    private static final String TAG = "WDSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
