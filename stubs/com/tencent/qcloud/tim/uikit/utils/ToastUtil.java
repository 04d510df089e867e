/* Stand-in for TUIKit ToastUtil (TUIKit fork, never published): toasts shown on the main Looper. */
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    private ToastUtil() {
    }

    public static void toastLongMessage(final String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void toastShortMessage(final String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TUIKit.getAppContext() != null) {
                Toast.makeText(TUIKit.getAppContext(), message, duration).show();
            }
        });
    }
}
