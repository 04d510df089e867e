/*
 * Connectivity check on the application's ConnectivityManager; the three names are the same check.
 */
package com.selmerel.yousheng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selmerel.yousheng.BaseApplication;

public class NetworkUtil {

    /**
     * Whether the active network is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }
}
