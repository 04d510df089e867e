/*
 * Stand-in for QQ Connect Tencent (QQ open SDK, not served). Sign-in needs the QQ app: with none installed, login
 * answers onError (-6, QQ not installed); with QQ present the stand-in cannot talk to it and answers onCancel. No
 * session is ever valid unless QQ itself returned one through onActivityResultData (its "key_response" JSON).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    private boolean qqInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!qqInstalled()) {
            main.post(() -> listener.onError(new UiError(-6, "QQ未安装", "package " + QQ_PACKAGE + " not found")));
            return -1;
        }
        main.post(listener::onCancel);
        return 0;
    }

    /** Hands QQ's login answer to the listener: cancelled, error, or the response JSON QQ returned. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int error = data.getIntExtra("key_error_code", 0);
        if (error != 0) {
            listener.onError(new UiError(error, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response from QQ", response));
        }
        return true;
    }
}
