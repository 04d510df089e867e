/*
 * Stand-in for the Alipay SDK PayTask (not served). Billing: no Alipay app or cashier exists here, so every
 * payment answers UNPAID: resultStatus "6001" (user cancelled), never "9000".
 * The package-private static field answeredResultStatus is for tests only (a test class in this package may set it
 * to exercise the paid branch); nothing in the app or the stand-ins sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String answeredResultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call (run off the main thread); answers resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = answeredResultStatus;
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
