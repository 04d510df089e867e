/*
 * Answers three device checks: whether READ_PHONE_STATE is granted, whether a ready SIM and a
 * connected network are both present, and which carrier issued the SIM, found by matching its
 * MCC-MNC string against fixed lists and returned as a LinkConstants carrier code.
 */
package cc.selvozo.linkaccount.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cc.selvozo.linkaccount.common.LinkConstants;

/**
 * Phone-state permission, SIM/network readiness and the SIM's operator.
 */
public class DeviceUtils {

    public static boolean canReadPhoneState(Context context) {
        // Counts as granted when either the calling process or this app holds the permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A ready SIM and a connected network.
     */
    public static boolean checkNetwork(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM is checked first; no telephony service or any state other than READY, such as
        // absent or locked, gives false without looking at connectivity.
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Any connected active network counts, whatever its type.
        return info != null && info.isConnected();
    }

    /**
     * Operator of the SIM from its MCC-MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Null gives CARRIER_UNKNOWN here; an empty or unlisted code falls to the default case and
        // gives the same.
        if (operator == null) {
            return LinkConstants.CARRIER_UNKNOWN;
        }
        // Matching is on the exact string, so "46001" gives CARRIER_UNICOM, while a code with any
        // other length or digits matches no case.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46013":
                return LinkConstants.CARRIER_MOBILE;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return LinkConstants.CARRIER_UNICOM;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return LinkConstants.CARRIER_TELECOM;
            default:
                return LinkConstants.CARRIER_UNKNOWN;
        }
    }
}
