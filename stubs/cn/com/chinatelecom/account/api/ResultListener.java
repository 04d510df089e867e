/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api, not served): result
 * callback, one JSON string.
 */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
