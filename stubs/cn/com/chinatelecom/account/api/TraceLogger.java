/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.api, not served): log
 * sink the app hands to the SDK.
 */
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message, Throwable throwable);
}
