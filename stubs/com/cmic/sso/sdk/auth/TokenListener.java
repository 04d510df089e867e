/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): result callback of
 * a token/number request.
 */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
