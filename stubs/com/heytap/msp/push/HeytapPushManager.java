/*
 * Stand-in for OPPO HeytapPushManager (not served): push exists on OPPO / realme / OnePlus phones only; elsewhere
 * register does nothing, as the real SDK. The register id is made on the device (SHA-256 of ANDROID_ID + app key)
 * and given to onRegister(0, id) on the main Looper.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static boolean isSupportPush(Context context) {
        String m = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(m) || "realme".equalsIgnoreCase(m) || "oneplus".equalsIgnoreCase(m);
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        if (!isSupportPush(context) || callback == null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id;
        int code;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("heytap:" + appKey + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            id = sb.toString();
            code = 0;
        } catch (NoSuchAlgorithmException e) {
            id = null;
            code = -1;
        }
        final String registerId = id;
        final int responseCode = code;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(responseCode, registerId));
    }
}
