/*
 * Wraps a private SharedPreferences file named "data" in a lazily created singleton with typed
 * getters and setters. Each write is committed asynchronously with apply(). Writing user_info,
 * user_token or the isLogin flag also pushes the new state to the Flutter side through
 * FlutterManager, so the login state there follows these keys.
 */
package com.selmerel.yousheng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.flutter.FlutterManager;

public class PrefsManager {
    private SharedPreferences preferences;

    private static PrefsManager instance;

    private PrefsManager() {
        preferences = BaseApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance() {
        if (instance == null) instance = new PrefsManager();
        return instance;
    }

    //region String

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        // The key is matched with ==, which compares references; literal keys such as "user_info"
        // in LoginHelper are interned constants and so match.
        if(key=="user_info"){
            // The login flag sent with the user info is read back from preferences, with false
            // when it has never been stored.
            FlutterManager.getInstance().sendUserInfo(  getBoolean("isLogin",false),value,true);
        }else  if(key=="user_token"){
            FlutterManager.getInstance().sendToken(value,true);
        }
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    //endregion


    //region Integer

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }


    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return preferences.getLong(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    //endregion


    //region Boolean

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        if(TextUtils.equals(key,"isLogin")){
            // If no user info has been stored, "{}" is sent together with the new flag.
            FlutterManager.getInstance().sendUserInfo(  value,getString("user_info","{}"),true);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
    //endregion
}
