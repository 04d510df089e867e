/*
 * Adapts the SDK's TraceLogger to the app's Logger. Every level from verbose to error goes to
 * Logger.logAll with the same tag and message, so levels are not told apart, and only warn and
 * error pass a throwable.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.util.Logger;

import com.unicom.xiaowo.login.TraceLogger;

public class LogTraceLogger implements TraceLogger {
    @Override
    public void verbose(String tag, String message) {
        Logger.logAll(tag, message, null);
    }

    @Override
    public void debug(String tag, String message) {
        Logger.logAll(tag, message, null);
    }

    @Override
    public void info(String tag, String message) {
        Logger.logAll(tag, message, null);
    }

    @Override
    public void warn(String tag, String message, Throwable throwable) {
        Logger.logAll(tag, message, throwable);
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        Logger.logAll(tag, message, throwable);
    }
}
