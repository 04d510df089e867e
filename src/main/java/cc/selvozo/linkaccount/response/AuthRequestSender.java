/*
 * Builds the init and status report requests for the linkaccount paths, adding "os":"android" to
 * the params of each, and rebuilds a stored request from its JSON, giving null when the path or
 * params are missing.
 */
package cc.selvozo.linkaccount.response;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's init and status reports.
 */
public class AuthRequestSender {
    public static final String PATH_INIT = "/linkaccount/init";
    public static final String PATH_STATUS = "/linkaccount/status";

    public static AbstractRequest createInitRequest(JSONObject params, Context context) {
        return new AbstractRequest(PATH_INIT, withOs(params));
    }

    public static AbstractRequest createStatusRequest(Context context, JSONObject params) {
        return new AbstractRequest(PATH_STATUS, withOs(params));
    }

    /**
     * Rebuilds a request stored by AbstractRequest.toJson, or null.
     */
    public static AbstractRequest fromJson(JSONObject json) {
        // optString gives "" for a missing path, so {"path":"/linkaccount/init","params":{}} is
        // rebuilt, while a missing or empty path, or params that are a string rather than an
        // object, gives null.
        if (json == null || json.optJSONObject("params") == null || json.optString("path").isEmpty()) {
            return null;
        }
        return new AbstractRequest(json.optString("path"), json.optJSONObject("params"));
    }

    /**
     * Writes into the caller's own object and returns that same instance; null params throws
     * NullPointerException, which the JSONException catch does not stop.
     */
    private static JSONObject withOs(JSONObject params) {
        try {
            params.put("os", "android");
        } catch (JSONException ignored) {
        }
        return params;
    }
}
