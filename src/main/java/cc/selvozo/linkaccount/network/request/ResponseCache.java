/*
 * Keeps the latest body per request path in its own SharedPreferences file; a new put for a path
 * replaces the old body.
 */
package cc.selvozo.linkaccount.network.request;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Last answer of the SDK server per request path.
 */
public class ResponseCache {
    public SharedPreferences prefs;

    public ResponseCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("linkaccount_response", Context.MODE_PRIVATE);
    }

    public void put(String path, String body) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(path, body).apply();
    }
}
