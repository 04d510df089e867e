/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): the gateway
 * business steps (names kept as its callers use them). The real SDK asks the China Mobile gateway
 * over mobile data, which knows the SIM's number. This stand-in answers only for a ready China
 * Mobile SIM with mobile data connected and a number known to the phone; otherwise it reports the
 * gateway's failure. Tokens are random and single-use per request; each ends with the SIM's number, which
 * the backend stand-in, standing in for the gateway the app's server asks, reads back.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.cmic.sso.sdk.utils.aa;
import com.cmic.sso.sdk.utils.r;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static a_2 instance;
    private Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** First step: the gateway identifies the SIM's number (masked) and hands out a scrip. */
    public void a(String authType, Bundle data, b_2 callback) {
        long start = SystemClock.elapsedRealtime();
        JSONObject result = new JSONObject();
        String failure = check(result);
        if (failure != null) {
            callback.a(result.optString("resultCode"), failure, data, result);
            return;
        }
        String number = aa.i(context);
        String masked = number.substring(0, 3) + "****" + number.substring(7);
        r.a(context, "securityphone", masked);
        r.a(context, "operatortype", "1");
        r.a(context, "phonebetweentimes", SystemClock.elapsedRealtime() - start);
        data.putString("phonescrip", UUID.randomUUID().toString().replace("-", ""));
        data.putString("authTypeInput", authType);
        try {
            result.put("resultCode", "103000");
            result.put("desc", "true");
            result.put("securityphone", masked);
            if ("mobileAuth".equals(data.getString("scene"))) {
                result.put("token", issueToken(data));
            }
        } catch (JSONException ignored) {
        }
        callback.a("103000", "true", data, result);
    }

    /** Second step (login): the scrip from the first step is exchanged for a login token. */
    public void a(Bundle data, b_2 callback) {
        long start = SystemClock.elapsedRealtime();
        JSONObject result = new JSONObject();
        String failure = check(result);
        if (failure == null && data.getString("phonescrip") == null) {
            failure = "预取号失败";
            put(result, "200028", failure);
        }
        if (failure != null) {
            callback.a(result.optString("resultCode"), failure, data, result);
            return;
        }
        String token = issueToken(data);
        r.a(context, "tokenbetweentimes", SystemClock.elapsedRealtime() - start);
        put(result, "103000", "true");
        try {
            result.put("token", token);
        } catch (JSONException ignored) {
        }
        callback.a("103000", "true", data, result);
    }

    private String issueToken(Bundle data) {
        data.remove("phonescrip");
        return "STsid" + UUID.randomUUID().toString().replace("-", "") + aa.i(context);
    }

    /** Null when the gateway can be asked; else the failure text, with its code put in result. */
    private String check(JSONObject result) {
        if (!aa.g(context)) {
            put(result, "200010", "无法识别sim卡或没有sim卡");
            return "无法识别sim卡或没有sim卡";
        }
        if (!aa.h(context)) {
            put(result, "200027", "未开启数据网络");
            return "未开启数据网络";
        }
        if (aa.i(context).length() != 11) {
            put(result, "200028", "网关取号失败");
            return "网关取号失败";
        }
        return null;
    }

    private static void put(JSONObject result, String code, String desc) {
        try {
            result.put("resultCode", code);
            result.put("desc", desc);
        } catch (JSONException ignored) {
        }
    }
}
