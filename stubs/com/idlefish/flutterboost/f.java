/*
 * Stand-in for FlutterBoost 1.x FlutterBoostPlugin (not served; obfuscated names kept). Calls from the Dart side
 * arrive at onMethodCall: "__event__" {name, arguments} goes to the event listeners added for that name,
 * "openPage" {url, urlParams, exts, requestCode} goes to the native router, anything else to the added method
 * handlers. With no Dart VM, what native code sends to Dart (a(name, args) = sendEvent) is kept in dartInbox as
 * "__event__" calls (package-private: for tests in this package).
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class f implements MethodChannel.MethodCallHandler {
    private static final f INSTANCE = new f();

    final List<MethodCall> dartInbox = new CopyOnWriteArrayList<>();
    private final List<MethodChannel.MethodCallHandler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, List<c>> listeners = new HashMap<>();

    private f() {
    }

    /** singleton() */
    public static f a() {
        return INSTANCE;
    }

    /** addMethodCallHandler */
    public void a(MethodChannel.MethodCallHandler handler) {
        handlers.add(handler);
    }

    /** addEventListener */
    public synchronized void a(String name, c listener) {
        List<c> list = listeners.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(name, list);
        }
        list.add(listener);
    }

    /** sendEvent: to the Dart side */
    public void a(String name, Map args) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("arguments", args);
        dartInbox.add(new MethodCall("__event__", event));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map args = call.arguments instanceof Map ? (Map) call.arguments : new HashMap();
        if ("__event__".equals(call.method)) {
            String name = String.valueOf(args.get("name"));
            Object arguments = args.get("arguments");
            List<c> list;
            synchronized (this) {
                list = listeners.get(name) == null ? new ArrayList<>() : new ArrayList<>(listeners.get(name));
            }
            for (c listener : list) {
                listener.a(name, arguments instanceof Map ? (Map) arguments : null);
            }
            result.success(null);
        } else if ("openPage".equals(call.method)) {
            h platform = e.b().platform();
            if (platform == null || platform.router == null) {
                result.error("no_router", "FlutterBoost is not initialised", null);
                return;
            }
            Activity current = e.b().h();
            Context context = current != null ? current : platform.application;
            Object requestCode = args.get("requestCode");
            platform.router.a(context, String.valueOf(args.get("url")), asMap(args.get("urlParams")),
                    requestCode instanceof Number ? ((Number) requestCode).intValue() : 0, asMap(args.get("exts")));
            result.success(true);
        } else {
            for (MethodChannel.MethodCallHandler handler : handlers) {
                handler.onMethodCall(call, result);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
    }

    /** EventListener */
    public interface c {
        void a(String name, Map args);
    }
}
