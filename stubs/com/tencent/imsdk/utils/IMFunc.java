/* Stand-in for Tencent IM SDK utils.IMFunc (not served): phone brand checks read from android.os.Build. */
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private IMFunc() {
    }

    private static boolean brandIs(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBrandHuawei() {
        return brandIs("huawei", "honor");
    }

    public static boolean isBrandXiaoMi() {
        return brandIs("xiaomi", "redmi");
    }

    public static boolean isBrandVivo() {
        return brandIs("vivo");
    }

    public static boolean isBrandOppo() {
        return brandIs("oppo", "realme", "oneplus");
    }
}
