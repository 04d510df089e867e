package com.alipay.sdk.app;

/** The one test-only switch of the Alipay stand-in: makes its cashier answer paid (9000) or unpaid. */
public class AlipayAnswer {
    public static void paid(boolean paid) {
        PayTask.answeredResultStatus = paid ? "9000" : "6001";
    }
}
