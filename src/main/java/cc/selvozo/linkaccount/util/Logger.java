/*
 * Writes the SDK's log lines under one tag: debug and info lines, with or without a throwable,
 * pass only while logEnabled is set, while device warnings and coded errors are always written.
 * broadcastLog also hands a coded error to the current LinkAccount's token listener.
 */
package cc.selvozo.linkaccount.util;

import android.util.Log;

import cc.selvozo.linkaccount.LinkAccount;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.common.ErrorCodes;

/**
 * SDK logger: inner and carrier logs only while enabled, coded errors always.
 */
public class Logger {
    public static final String TAG = "LinkAccount";

    /**
     * Shared static switch for every caller, off until setLogEnabled(true).
     */
    public static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void innerLog(String msg) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logMessage(String msg) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logAll(String tag, String msg, Throwable throwable) {
        if (logEnabled) {
            // The tag argument only prefixes the message; the Android log tag stays TAG.
            Log.d(TAG, tag + ": " + msg, throwable);
        }
    }

    public static void logDeviceError(Exception e) {
        Log.w(TAG, "device error", e);
    }

    public static void logWithCode(int code, String msg, Throwable throwable) {
        // The line reads "<code> <text from ErrorCodes>", with ": msg" appended only when msg is
        // neither null nor empty.
        Log.e(TAG, code + " " + ErrorCodes.getErrorMessage(code) + (msg == null || msg.isEmpty() ? "" : ": " + msg), throwable);
    }

    /**
     * Logs the coded error and hands it to the app's TokenResultListener as onFailed(type, json).
     */
    public static void broadcastLog(int code, int type, String msg, Throwable throwable) {
        logWithCode(code, msg, throwable);
        // With no current instance or no listener, the error is still logged but no callback is
        // made.
        LinkAccount account = LinkAccount.getCurrentInstance();
        TokenResultListener listener = account == null ? null : account.tokenListener;
        if (listener != null) {
            listener.onFailed(type, ErrorCodes.buildErrorJson(code, msg));
        }
    }
}
