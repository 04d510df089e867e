/*
 * Stand-in for the China Unicom quick-login SDK (com.unicom.xiaowo.login, not served): result
 * callback, one JSON string.
 */
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}
