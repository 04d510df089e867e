/*
 * The SDK's logger.
 */
package com.valdanor.pap.util;

import android.util.Log;

/**
 * no overview, as the first line of code is unnumbered
 */
public class PapLog {
	private static final String TAG = "PAP";

	public static void verbose(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		Log.v(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs at warning level under the fixed TAG, with the throwable's stack trace.
	 */
	public static void logException(Throwable throwable) {
		Log.w(TAG, throwable);
	}
}
