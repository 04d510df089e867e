/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): AuthnHelper. Keeps
 * the waiting requests (commonInit, found by reflection by its callers), times them out and
 * delivers results to their TokenListener on the main thread.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.utils.k;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;
    private static boolean debugMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean smsAuthOn;


    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void SMSAuthOn(boolean on) {
        smsAuthOn = on;
    }

    /** Registers one request: false (nothing registered) without app id and key. */
    private boolean commonInit(Bundle data, String appId, String appKey, String scene, int authType,
        long timeout, TokenListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || listener == null) {
            return false;
        }
        final String traceId = UUID.randomUUID().toString().replace("-", "");
        data.putString("traceId", traceId);
        data.putString("appid", appId);
        data.putString("scene", scene);
        data.putInt("authType", authType);
        k.a(traceId, listener);
        final Bundle request = data;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!k.b(traceId)) {
                    callBackResult("200023", "请求超时", request, null, null);
                }
            }
        }, timeout > 0 ? timeout : 8000);
        if (debugMode) {
            Log.d("CmccSso", "commonInit " + scene + " trace " + traceId);
        }
        return true;
    }

    /** Answers the request of data's traceId once; later answers for it are dropped. */
    public void callBackResult(String code, String msg, Bundle data, JSONObject json, Throwable throwable) {
        final TokenListener listener = k.c(data == null ? null : data.getString("traceId"));
        if (listener == null) {
            return;
        }
        final JSONObject result = json != null ? json : new JSONObject();
        try {
            result.put("resultCode", code);
            result.put("desc", msg);
            result.put("traceId", data.getString("traceId"));
            if (throwable != null) {
                result.put("exception", throwable.toString());
            }
        } catch (JSONException ignored) {
        }
        final int requestCode = data.getInt("SDKRequestCode", -1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
