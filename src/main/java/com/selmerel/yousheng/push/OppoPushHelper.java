/*
 * Receives OPPO push SDK results. Apart from logging, only a successful registration does any
 * work: it saves and reports the registration ID through PushTokenManager, then hands it to the IM
 * SDK's offline push manager. createNotificationChannel2 separately creates the notification
 * channel with id oppo.
 */
package com.selmerel.yousheng.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.selmerel.yousheng.utils.ToastUtils;

public class OppoPushHelper implements ICallBackResultService {

    private static final String TAG = OppoPushHelper.class.getSimpleName();

    @Override
    public void onRegister(int responseCode, String registerID) {
        ToastUtils.logWithTag(TAG, "onRegister responseCode: " + responseCode + " registerID: " + registerID);
        // Any nonzero responseCode stops here, so nothing is saved, reported or registered with
        // the IM SDK.
        if (responseCode != 0) return;
        PushTokenManager.getInstance().saveRegId(registerID);
        PushTokenManager.getInstance().reportToken();

        // The IM SDK gets the fixed business ID 11548 paired with this registration ID; success or
        // failure is only logged.
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(11548L, registerID);

        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.logWithTag(TAG, "ERROR");
            }

            @Override
            public void onSuccess() {
                ToastUtils.logWithTag(TAG, " success");
            }
        });
    }

    @Override
    public void onUnRegister(int responseCode) {
        ToastUtils.logWithTag(TAG, "onUnRegister responseCode: " + responseCode);
    }

    @Override
    public void onSetPushTime(int responseCode, String s) {
        ToastUtils.logWithTag(TAG, "onSetPushTime responseCode: " + responseCode + " s: " + s);
    }

    @Override
    public void onGetPushStatus(final int responseCode, int status) {
        ToastUtils.logWithTag(TAG, "onGetPushStatus responseCode: " + responseCode + " status: " + status);
    }

    @Override
    public void onGetNotificationStatus(final int responseCode, int status) {
        ToastUtils.logWithTag(TAG, "onGetNotificationStatus responseCode: " + responseCode + " status: " + status);
    }

    public void createNotificationChannel2(Context context) {
        // NotificationChannel exists only from API 26, so older devices skip this. Creating a
        // channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Build.VERSION_CODES.O = 26
            String id = "oppo";
            String name = "优声";
            String description = "收到一条消息";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
