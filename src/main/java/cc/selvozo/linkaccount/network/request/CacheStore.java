package cc.selvozo.linkaccount.network.request;

import android.content.Context;
import android.content.SharedPreferences;

import cc.selvozo.linkaccount.response.AbstractRequest;
import cc.selvozo.linkaccount.response.AuthRequestSender;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reports that could not be sent, kept in SharedPreferences in order until they are.
 */
public class CacheStore {
    public static volatile CacheStore instance;

    public SharedPreferences prefs;
    public JSONArray queue;

    public CacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("linkaccount_cache", Context.MODE_PRIVATE);
        try {
            queue = new JSONArray(prefs.getString("queue", "[]"));
        } catch (JSONException e) {
            queue = new JSONArray();
        }
    }

    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context);
                }
            }
        }
        return instance;
    }

    public synchronized int size() {
        return queue.length();
    }

    /**
     * The oldest kept request (it stays until remove), or null if it can't be read back.
     */
    public synchronized AbstractRequest next() {
        return queue.length() == 0 ? null : AuthRequestSender.fromJson(queue.optJSONObject(0));
    }

    public synchronized void add(AbstractRequest request) {
        if (indexOf(request) < 0) {
            queue.put(request.toJson());
            save();
        }
    }

    /**
     * Removes the request; null removes the oldest entry (one that could not be read back).
     */
    public synchronized void remove(AbstractRequest request) {
        int index = request == null ? (queue.length() > 0 ? 0 : -1) : indexOf(request);
        if (index >= 0) {
            queue.remove(index);
            save();
        }
    }

    private int indexOf(AbstractRequest request) {
        String json = request.toJson().toString();
        for (int i = 0; i < queue.length(); i++) {
            if (json.equals(String.valueOf(queue.opt(i)))) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        prefs.edit().putString("queue", queue.toString()).apply();
    }
}
