/*
 * Stand-in for vivo PushClient (not served): push works on vivo phones only, as with the real service: elsewhere
 * turnOnPush answers 101 (not supported). The registration id is made on the device (SHA-256 of ANDROID_ID).
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void turnOnPush(final IPushActionListener listener) {
        int state = 101;
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(("vivo:" + context.getPackageName() + ":" + androidId).getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                regId = sb.toString();
                state = 0;
            } catch (NoSuchAlgorithmException e) {
                state = 1001;
            }
        }
        final int answer = state;
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(answer));
    }

    public String getRegId() {
        return regId;
    }
}
