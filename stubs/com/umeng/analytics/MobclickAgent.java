/*
 * Stand-in for Umeng MobclickAgent (not served): page statistics kept on the device only; each page's time on
 * screen is logged (tag "MobclickAgent") when the page ends. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Long> STARTED = new HashMap<>();

    private MobclickAgent() {
    }

    public static synchronized void onPageStart(String viewName) {
        STARTED.put(viewName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String viewName) {
        Long start = STARTED.remove(viewName);
        if (start != null) {
            Log.d("MobclickAgent", viewName + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
