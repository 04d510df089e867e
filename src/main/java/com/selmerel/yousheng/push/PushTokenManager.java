/*
 * Holds the vendor push token (HMS token, vivo/OPPO/Xiaomi regId), kept in preferences so it
 * survives restarts, and reports it to the server for the logged-in user.
 */
package com.selmerel.yousheng.push;

import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;

public class PushTokenManager {

    private static final String KEY_TOKEN = "push_token";

    private static PushTokenManager instance;

    private PushTokenManager() {
    }

    public static PushTokenManager getInstance() {
        if (instance == null) {
            instance = new PushTokenManager();
        }
        return instance;
    }

    public String getToken() {
        return PrefsManager.getInstance().getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        PrefsManager.getInstance().putString(KEY_TOKEN, token == null ? "" : token);
    }

    /**
     * The registration id a vendor push service returned; it is the token reported.
     */
    public void saveRegId(String regId) {
        setToken(regId);
    }

    /**
     * Sends the token for the stored user id (saveDeviceToken skips an empty token).
     */
    public void reportToken() {
        ServerApi.getInstance().saveDeviceToken(getToken(), PrefsManager.getInstance().getString("uid", ""), null);
    }
}
