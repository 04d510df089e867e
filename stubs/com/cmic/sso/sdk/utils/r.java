/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): the SDK's own
 * SharedPreferences store (name kept as its callers use it).
 */
package com.cmic.sso.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class r {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ssoconfigs", Context.MODE_PRIVATE);
    }

    public static long b(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static String b(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void a(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void a(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
