/*
 * Stand-in for Xiaomi MiPush PushMessageReceiver (not served): receives the SDK's broadcasts (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE) and hands command results and messages to the overridable methods; a message
 * with key_clicked set is the user's tap on its notification.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "key_command";
    static final String EXTRA_MESSAGE = "key_message";
    static final String EXTRA_CLICKED = "key_clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage message = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
        Object pushed = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (pushed instanceof MiPushMessage && intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            onNotificationMessageClicked(context, (MiPushMessage) pushed);
        } else if (pushed instanceof MiPushMessage) {
            onReceivePassThroughMessage(context, (MiPushMessage) pushed);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * onReceive in this stub never calls this, unlike MiPush, which calls it when a notification
     * message arrives.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * onReceive in this stub never calls this either, unlike MiPush.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
