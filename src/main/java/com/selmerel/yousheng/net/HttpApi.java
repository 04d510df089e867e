/*
 * Sends JSON POST requests through one shared Volley queue and routes each answer to a
 * ResponseCallback. request() wraps the caller's parameters in an envelope with the app version
 * and platform, adds the stored token and user id as headers, and passes the raw response text to
 * handleResponse. The endpoint helpers only build the URL and the parameter object before calling
 * it.
 */
package com.selmerel.yousheng.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {
    public static String baseUrl = "https://api-test.example";

    private static RequestQueue sRequestQueue;

    static {
        // Debug builds keep the test address above; other builds switch to ServerApi's fallback
        // URL once, when the class is first loaded.
        if (ToastUtils.getInstance().debug) {
            baseUrl = baseUrl;
        } else {
            baseUrl = ServerApi.getInstance().fallbackBaseUrl;
        }
    }
    /**
     * The empty onErrorCode override suppresses the default error toast for calls whose failures
     * should stay silent.
     */
    public static ResponseCallback newEmptyCallback() {
        return new ResponseCallback() {
            @Override
            public void onErrorCode(int code, String data, String msg) {
            }
        };
    }

    /**
     * Returns null and never calls the callback when the network is unavailable, so callers cannot
     * rely on onFinished in that case.
     */
    public static Request request(String url, Object param, ResponseCallback callback) {
        Request stringRequest = null;
        if (!ToastUtils.isNetworkUnavailable(BaseApplication.getInstance())) {
            // Every body has the form {version, platform: 1, param}, with the caller's object
            // nested under param.
            JSONObject params = new JSONObject();
            try {
                params.put("version", BaseApplication.getInstance().getVersionCode());
                params.put("platform", 1);
                params.put("param", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                // The URL is stored on the callback so its log lines can name the request.
                callback.url = url;
            }
            stringRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (callback != null) {
                        // onFinished runs after handleResponse on success and after onError on
                        // failure, so cleanup placed there covers both paths.
                        callback.handleResponse(response.toString());
                        callback.onFinished();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error, false);
                        callback.onFinished();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new LinkedHashMap<>();
                    headers.put("token", PrefsManager.getInstance().getString("user_token", ""));
                    headers.put("userId", User.get().getId());
                    return headers;
                }
            };
            final RequestQueue requestQueue;
            // The queue is created once under the class lock and shared by every later request.
            synchronized (HttpApi.class) {
                if (sRequestQueue == null) {
                    sRequestQueue = Volley.newRequestQueue(BaseApplication.getInstance());
                }
                requestQueue = sRequestQueue;
            }
            requestQueue.add(stringRequest);
        }
        return stringRequest;
    }

    /**
     * 获取房间信息
     *
     * @param roomId 房间id
     */
    public static void getRoomInfo(int roomId, ResponseCallback callback) {
        // This helper takes its base address from ServerApi, while updateOnlineState uses
        // HttpApi.baseUrl.
        String url = ServerApi.getInstance().baseUrl + "/room/getRoomInfo";
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request(url, params, callback);
    }

    /**
     * 更新在线状态
     */
    public static void updateOnlineState(int onlineState, ResponseCallback callback) {
        String url = baseUrl + "/user/updateOnlineState";
        JsonObject params = new JsonObject();
        params.addProperty("userId", User.get().getId());
        params.addProperty("onlineState", onlineState);
        request(url, params, callback);
    }
}
