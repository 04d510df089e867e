/*
 * Holds push IDs as mutable statics. The static block replaces three of them with other values
 * when ToastUtils' toastOnDebug flag is false, and the two zero IDs stay unchanged.
 */
package com.selmerel.yousheng.push;

import com.selmerel.yousheng.utils.ToastUtils;

public class PushAppIds {
    public static long primaryPushId = 11545;
    public static long secondaryPushId = 9852;
    public static long zeroPushIdC = 0;
    public static long zeroPushIdD = 0;
    public static long tertiaryPushId = 11549;

    static {
        if (!ToastUtils.getInstance().toastOnDebug) {
            primaryPushId = 11546;
            secondaryPushId = 11542;
            tertiaryPushId = 11548;
        }
    }
}
