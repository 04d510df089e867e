/*
 * Stand-in for the China Unicom quick-login SDK (com.unicom.xiaowo.login, not served): log sink the
 * app hands to the SDK.
 */
package com.unicom.xiaowo.login;

public interface TraceLogger {
    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message, Throwable throwable);

    void error(String tag, String message, Throwable throwable);
}
