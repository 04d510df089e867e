package cc.selvozo.linkaccount.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Per-app SDK config: the operator app ids and keys and the switches the SDK server hands out on
 * init, kept in SharedPreferences so they outlive the process.
 */
public class LinkConfig {
    public static final String PREFS_NAME = "linkaccount_config";

    public static volatile LinkConfig instance;

    public SharedPreferences prefs;

    public LinkConfig(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LinkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LinkConfig.class) {
                if (instance == null) {
                    instance = new LinkConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the config part of the server's init answer; keys it does not carry keep their value.
     */
    public void update(JSONObject data) {
        SharedPreferences.Editor editor = prefs.edit();
        String[] stringKeys = {"cm_app_id", "cm_app_key", "cu_app_id", "cu_app_key", "ct_app_id", "ct_app_secret"};
        boolean credentialsSeen = false;
        for (String key : stringKeys) {
            if (data.has(key)) {
                editor.putString(key, data.optString(key));
                credentialsSeen = true;
            }
        }
        String[] booleanKeys = {"lc_disabled", "cache_white", "mobile_return"};
        for (String key : booleanKeys) {
            if (data.has(key)) {
                editor.putBoolean(key, data.optBoolean(key));
            }
        }
        if (data.has("duration")) {
            editor.putInt("duration", data.optInt("duration", -1));
        }
        // New operator credentials lift an earlier block.
        if (credentialsSeen) {
            editor.putBoolean("auth_blocked", false);
        }
        editor.apply();
    }

    public String getCmAppId() {
        return prefs.getString("cm_app_id", "");
    }

    public String getCmAppKey() {
        return prefs.getString("cm_app_key", "");
    }

    public String getCuAppId() {
        return prefs.getString("cu_app_id", "");
    }

    public String getCuAppKey() {
        return prefs.getString("cu_app_key", "");
    }

    public String getCtAppId() {
        return prefs.getString("ct_app_id", "");
    }

    public String getCtAppSecret() {
        return prefs.getString("ct_app_secret", "");
    }

    /**
     * Minutes the SDK keeps reporting: 0 stops at once, below 0 means no limit.
     */
    public int getDuration() {
        return prefs.getInt("duration", -1);
    }

    public boolean isLcDisabled() {
        return prefs.getBoolean("lc_disabled", false);
    }

    public boolean isCacheWhite() {
        return prefs.getBoolean("cache_white", false);
    }

    public boolean isMobileReturnEnabled() {
        return prefs.getBoolean("mobile_return", false);
    }

    public boolean useDefaultAuth() {
        return prefs.getBoolean("use_default_auth", true);
    }

    public void setUseDefaultAuth(boolean used) {
        prefs.edit().putBoolean("use_default_auth", used).apply();
    }

    public boolean isAuthBlocked() {
        return prefs.getBoolean("auth_blocked", false);
    }

    public void setAuthBlocked(boolean blocked) {
        prefs.edit().putBoolean("auth_blocked", blocked).apply();
    }

    /**
     * The block state, sent with the 40211 broadcast.
     */
    public ParcelableData getBroadcastPayload() {
        return new ParcelableData(isAuthBlocked(), System.currentTimeMillis());
    }
}
