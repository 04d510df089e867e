/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): table of the
 * requests still waiting for an answer, by traceId (name kept as its callers use it).
 */
package com.cmic.sso.sdk.utils;

import com.cmic.sso.sdk.auth.TokenListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class k {
    private static final Map<String, TokenListener> pending = new ConcurrentHashMap<>();

    /** The listener still waiting for this trace, or null once it was answered or timed out. */
    public static Object e(String traceId) {
        return traceId == null ? null : pending.get(traceId);
    }

    /** True when the trace is no longer waiting (answered, timed out or unknown). */
    public static boolean b(String traceId) {
        return e(traceId) == null;
    }

    public static void a(String traceId, TokenListener listener) {
        pending.put(traceId, listener);
    }

    public static TokenListener c(String traceId) {
        return traceId == null ? null : pending.remove(traceId);
    }
}
