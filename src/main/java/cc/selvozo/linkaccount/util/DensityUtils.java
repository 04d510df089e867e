/*
 * Converts between dp and px with the display density of the given context, rounding to the
 * nearest whole pixel or dp, and reads the app's label through the LinkAccount instance's
 * application context.
 */
package cc.selvozo.linkaccount.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cc.selvozo.linkaccount.LinkAccount;

/**
 * dp/px conversion and the app name for the auth page.
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // 28 px at density 2.75 is 10.18 + 0.5, truncated to 10 dp.
        return (int) (px / density + 0.5f);
    }

    public static String getAppName() {
        Context context = LinkAccount.getInstance().getApplicationContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
