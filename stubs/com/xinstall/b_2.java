/*
 * Stand-in for Xinstall's entry class (not published; names as the app calls them): a(Context) initialises,
 * a(boolean) sets debug logging, a(Activity, Intent, a_2) reads the wake-up parameters from the query of the
 * Intent's data Uri that opened the app: "channelCode" (or "channel"), "timeSpan", and every other parameter as
 * extra data; the callback runs on the main Looper. An Intent without a data Uri is no wake-up: no callback.
 */
package com.xinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xinstall.a.a_2;
import com.xinstall.model.XAppData;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static Context appContext;
    private static boolean debug;

    private b_2() {
    }

    public static void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void a(boolean debugMode) {
        debug = debugMode;
    }

    public static void a(Activity activity, Intent intent, final a_2 callback) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || callback == null || data.isOpaque()) {
            return;
        }
        String channel = data.getQueryParameter("channelCode");
        if (channel == null) {
            channel = data.getQueryParameter("channel");
        }
        String timeSpan = data.getQueryParameter("timeSpan");
        Map<String, String> extra = new HashMap<>();
        for (String name : data.getQueryParameterNames()) {
            if (!"channelCode".equals(name) && !"channel".equals(name) && !"timeSpan".equals(name)) {
                extra.put(name, data.getQueryParameter(name));
            }
        }
        final XAppData appData = new XAppData(channel, extra, timeSpan);
        if (debug) {
            Log.d("Xinstall", "wake-up from " + data + " channel=" + channel + " extra=" + extra);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.a(appData));
    }
}
