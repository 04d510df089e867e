/*
 * Stand-in for Tencent IM SDK v2 V2TIMOfflinePushManager (not served): keeps the device's push config for the
 * logged-in user; needs a login like the SDK does. Callbacks come on the main Looper.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMManager;

public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            main.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        if (config == null || config.getToken() == null || config.getToken().isEmpty()) {
            main.post(() -> callback.onError(6017, "invalid push token"));
            return;
        }
        this.config = config;
        main.post(callback::onSuccess);
    }
}
