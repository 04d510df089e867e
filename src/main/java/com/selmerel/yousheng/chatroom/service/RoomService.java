/*
 * Keeps the user in a voice room for as long as a foreground service lives. start passes the room
 * id in the intent. onCreate registers on EventBus and promotes the service to the foreground with
 * a notification. onStartCommand enters the room through RTCManager with the current user's id,
 * and onDestroy leaves the room, so stopping the service is what takes the user out.
 */
package com.selmerel.yousheng.chatroom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomService extends Service {

    /**
     * Room id from the latest start intent; it is 0 when the intent lacked the extra.
     */
    int roomId;

    public static void start(Context context, int rId) {
        // From Android O a start must go through startForegroundService, which obliges the service
        // to call startForeground soon after; onCreate does this through showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context,
                    RoomService.class).putExtra("key_rid", rId));
        } else {
            context.startService(new Intent(context,
                    RoomService.class).putExtra("key_rid", rId));
        }
    }

    /**
     * Uses the application context, so it can be called without any activity at hand; the service
     * then runs onDestroy, which leaves the room.
     */
    public static void stop() {
        BaseApplication.getInstance().stopService(new Intent(BaseApplication.getInstance(),
                RoomService.class));
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ToastUtils.log("RoomService onStartCommand");
        // When the system restarts a sticky service it delivers a null intent, so the room is not
        // entered again in that case.
        if (intent != null) {
            roomId = intent.getIntExtra("key_rid", 0);
            RTCManager.getInstance().enterRoom(roomId, User.get().getId());
        }
        return START_STICKY; // 让系统在资源充足的情况下再次启动服务
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        ToastUtils.log("RoomService onCreate");
        // Must run on every creation to meet the startForegroundService contract. 111 is the
        // notification id that stopForeground(true) removes in onDestroy.
        showNotification(this, "优声", "正在语音房..", 111);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ToastUtils.log("RoomService onDestroy");
        RTCManager.getInstance().leaveRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
    }

    /**
     * On O and later a notification needs a channel, so a high-importance channel is created
     * first; creating it again with the same id is permitted. The built notification is then bound
     * to the service through startForeground.
     */
    public static void showNotification(Service service, String title, String content, int id) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "room";
            String channelName = "yousheng_room";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(service, channelId);
        } else {
            builder = new NotificationCompat.Builder(service);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(true)
                .setDefaults(16)
                .setSmallIcon(R.mipmap.app_icon);
        Notification notification = builder.build();
        service.startForeground(id, notification);
    }

}
