/*
 * Stand-in for Xiaomi MiPushClient (not served): registerPush makes the registration id on the device (SHA-256 of
 * ANDROID_ID with the app id) and broadcasts the "register" command result to the app's PushMessageReceiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    /**
     * This stub ignores appKey and contacts no server, unlike MiPush, which registers with
     * Xiaomi's server using the app id and key.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(("mipush:" + appId + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(sb.toString()), 0, "");
        } catch (NoSuchAlgorithmException e) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.emptyList(), 70000001, "no SHA-256");
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }
}
