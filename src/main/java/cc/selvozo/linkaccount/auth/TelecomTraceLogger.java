/*
 * Routes the telecom SDK's debug, info and warn messages to Logger.logAll. Debug and info pass a
 * null throwable; warn passes the one it receives.
 */
package cc.selvozo.linkaccount.auth;

import cc.selvozo.linkaccount.util.Logger;

import cn.com.chinatelecom.account.api.TraceLogger;

/**
 * 电信SDK日志打印
 */
public class TelecomTraceLogger implements TraceLogger {
    @Override
    public void debug(String str, String str1) {
        Logger.logAll(str, str1, null);
    }

    @Override
    public void info(String str, String str1) {
        Logger.logAll(str, str1, null);
    }

    @Override
    public void warn(String str, String str1, Throwable th) {
        Logger.logAll(str, str1, th);
    }
}
