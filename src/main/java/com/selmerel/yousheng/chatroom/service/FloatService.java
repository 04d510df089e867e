/*
 * Runs as a started service that cannot be bound, and its lifetime frames an EventBus
 * subscription. It registers when created and unregisters when destroyed, and in between it
 * receives MsgEvent posts on the main thread.
 */
package com.selmerel.yousheng.chatroom.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selmerel.yousheng.model.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatService extends Service {

    /**
     * Starts the service from an activity. Calling it again while the service runs does not create
     * a second instance; it only delivers another start command.
     */
    public static void start(Activity activity) {
        activity.startService(new Intent(activity, FloatService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // EventBus registration needs at least one @Subscribe method, and onMessageEvent supplies
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
    }
}
