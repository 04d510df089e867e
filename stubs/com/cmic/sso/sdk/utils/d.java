/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): event log (name kept
 * as its callers use it).
 */
package com.cmic.sso.sdk.utils;

import android.util.Log;

public class d {
    public static void a(String event) {
        Log.d("CmccSso", "event " + event);
    }
}
