/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): device and gateway
 * state checks (name kept as its callers use it).
 */
package com.cmic.sso.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class aa {
    /** True while the gateway has asked the SDK to pause (time stored under "pauseTime"). */
    public static boolean f(Context context) {
        return r.b(context, "pauseTime", 0L) > System.currentTimeMillis();
    }

    /** A China Mobile SIM (MCC-MNC 46000/02/04/07/08/13) that is ready. */
    public static boolean g(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        String op = tm.getSimOperator();
        return "46000".equals(op) || "46002".equals(op) || "46004".equals(op) || "46007".equals(op)
            || "46008".equals(op) || "46013".equals(op);
    }

    /** The gateway is reached only over mobile data. */
    public static boolean h(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /** The number the network knows for this SIM (line 1), or "". */
    public static String i(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        if (number == null) {
            return "";
        }
        number = number.replaceAll("[^0-9]", "");
        return number.length() > 11 ? number.substring(number.length() - 11) : number;
    }
}
