/*
 * The SDK's logger; debug lines only while debugEnabled.
 */
package com.pelnotec.xinstall.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "XInstall";
    public static boolean debugEnabled = false;

    public static void d(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
