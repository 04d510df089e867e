/*
 * Checks runtime permissions and, when any is missing, requests all of them with request code 450.
 * The callback is kept on the shared singleton until the activity forwards the result to
 * onRequestPermissionsResult. That handler reacts only to code 450 and decides from the first
 * grant result alone, calling onGranted or onDenied.
 */
package com.selmerel.yousheng.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selmerel.yousheng.BaseApplication;

public class PermissionUtils {

    public static PermissionUtils instance;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }


    public static PermissionUtils getInstance() {
        if (instance == null) instance = new PermissionUtils();
        return instance;
    }

    public static void requestPermissions(Activity activity, String permissionDescription, String[] permissions, PermissionCallback callback) {
        PermissionUtils.getInstance().checkAndRequest(activity, permissionDescription, permissions, callback);
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When every permission is already granted, the callback fires at once and nothing is stored;
     * an empty array counts as all granted.
     */
    public void checkAndRequest(Activity activity, String permissionDescription, String[] permissions, PermissionCallback callback) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
                break;
            }
        }

        if (hasAllPermissions) {
            if (callback != null) callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 450);
            // The stored callback replaces any earlier pending one, so only the most recent
            // request gets an answer.
            this.callback = callback;
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 450) {
            // Only the first permission's result decides; an empty result array, as delivered for
            // an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) callback.onGranted();
            } else {
                if (callback != null) callback.onDenied();
            }
        }
    }
}
