/* Stand-in for FlutterBoost 1.x INativeRouter (not served; obfuscated name kept as the app uses it). */
package com.idlefish.flutterboost.a;

import android.content.Context;

import java.util.Map;

public interface d {
    /** openContainer: opens the page url with its parameters (native page or Flutter container). */
    void a(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
