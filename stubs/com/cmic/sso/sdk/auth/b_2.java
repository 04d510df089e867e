/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): internal callback of
 * one gateway step (name kept as its callers use it).
 */
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

public interface b_2 {
    void a(String code, String message, Bundle data, JSONObject result);
}
