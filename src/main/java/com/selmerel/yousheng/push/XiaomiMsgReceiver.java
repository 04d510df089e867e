/*
 * Handles Xiaomi push callbacks. A notification tap opens StartAct, and a register result hands
 * the registration ID to the IM SDK's offline push manager under the fixed business ID 11542. The
 * other callbacks only log or defer to the base class.
 */
package com.selmerel.yousheng.push;

import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.selmerel.yousheng.login.StartAct;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {
    /**
     * Registration ID from the last successful register result, kept only on this receiver
     * instance.
     */
    private String mRegId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        ToastUtils.logWithTag(TAG, "onReceivePassThroughMessage is called. ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        ToastUtils.logWithTag(TAG, "onNotificationMessageClicked miPushMessage " + message.toString());
        Intent starter = new Intent(context, StartAct.class);
        // The receiver's context is not an Activity, so the activity has to start in a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        ToastUtils.logWithTag(TAG, "onNotificationMessageArrived is called. ");
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        ToastUtils.logWithTag(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // A failed register result returns early. Any other command skips this check and still
        // sends the stored mRegId, which is null if no registration has succeeded on this
        // instance.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            } else {
                return;
            }
        }
        ToastUtils.logWithTag(TAG, "regId: " + mRegId);
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(11542L, mRegId);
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
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();
}
