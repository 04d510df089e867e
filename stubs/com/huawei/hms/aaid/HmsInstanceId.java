/*
 * Stand-in for Huawei HMS HmsInstanceId (not served): the push token is made on the device, a SHA-256 of the
 * device's ANDROID_ID with the app id; a missing app id fails as HMS does (907135000, invalid arguments).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(new Status(907135000, "app id is empty"));
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(("hms:" + appId + ":" + scope + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(new Status(907135001, "no SHA-256"));
        }
    }
}
