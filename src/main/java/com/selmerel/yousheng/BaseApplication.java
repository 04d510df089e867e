/*
 * The Application: a singleton reachable from everywhere through getInstance(). onCreate sets up
 * the libraries the rest of the code uses without initialising them itself (xUtils, the Flutter
 * bridge, the IM SDK, the attribution SDK's OAID and activation). It also hosts the app-wide
 * actions the screens call: opening the main, account set-up, recharge and web game screens, the
 * repeating heartbeat, logout, and the short list of screens that close together.
 */
package com.selmerel.yousheng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.WebGameAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.flutter.FlutterManager;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.login.LoginAct;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.push.PushTokenManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.valdanor.pap.action.cache.ActivateAction;
import com.valdanor.pap.identifier.OaidManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Heartbeat period; AppConfig.heartRate (seconds) overrides it when the server sends one.
     */
    private static final long HEARTBEAT_PERIOD_MS = 30 * 1000;

    /**
     * Screens registered with addActivity, closed together by finishAllActivities.
     */
    private final List<Activity> activityList = new ArrayList<>();

    /**
     * The activity last resumed, used as the launch context for screens that need an Activity.
     */
    private Activity currentActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean heartbeatRunning;

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!heartbeatRunning) {
                return;
            }
            ServerApi.getInstance().heart(null);
            handler.postDelayed(this, heartbeatPeriod());
        }
    };

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        FlutterManager.getInstance().init(this);
        OaidManager.getInstance().init(this);
        ActivateAction.getInstance().activate();
        // The agreement and login screens link the pages the global config names.
        ServerApi.getInstance().getGlobalConfig(null);
        // A user still logged in from an earlier run gets the IM SDK back; screens log in on
        // resume through IMManager.autoLogin.
        if (PrefsManager.getInstance().getBoolean("isLogin", false)) {
            initIm();
        }
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The distribution channel, from the manifest meta-data UMENG_CHANNEL; empty when not set.
     */
    public String getChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.log("channel: " + e.getMessage());
        }
        return "";
    }

    public String getOaid() {
        return OaidManager.getInstance().getOaid();
    }

    /**
     * The vendor push token held by PushTokenManager.
     */
    public String getXgToken() {
        return PushTokenManager.getInstance().getToken();
    }

    /**
     * Sets up the IM SDK with the app id the login stored as "tim_id" when the global config has
     * none yet, then logs in with the stored user sig once the user is logged in.
     */
    public void initIm() {
        if (AppConfig.get().imSdkAppId == 0) {
            AppConfig.get().imSdkAppId = PrefsManager.getInstance().getInt("tim_id", 0);
        }
        IMManager.getInstance().initSdk();
        IMManager.getInstance().autoLogin();
    }

    /**
     * Opens the main tabs as the only screen of a new task, closing the login screens.
     */
    public void startMainActivity() {
        startActivity(new Intent(this, TabMainAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Opens the account set-up of a new user as the only screen of a new task.
     */
    public void startInitUserActivity() {
        startActivity(new Intent(this, InitUserAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public void startRechargeActivity() {
        if (currentActivity != null) {
            RechargeAct.start(currentActivity);
        } else {
            startActivity(new Intent(this, RechargeAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens a web game over the current screen; type 2 is shown in portrait, as for the room's
     * game list.
     */
    public void startWebGame(String url, int type) {
        if (currentActivity != null) {
            WebGameAct.start(currentActivity, url, type != 2);
        }
    }

    /**
     * Starts the repeating heart request; a second call while it runs does nothing.
     */
    public void startHeartbeat() {
        if (heartbeatRunning) {
            return;
        }
        heartbeatRunning = true;
        handler.postDelayed(heartbeatTask, heartbeatPeriod());
    }

    private long heartbeatPeriod() {
        int heartRate = AppConfig.get().heartRate;
        return heartRate > 0 ? heartRate * 1000L : HEARTBEAT_PERIOD_MS;
    }

    private void stopHeartbeat() {
        heartbeatRunning = false;
        handler.removeCallbacks(heartbeatTask);
    }

    /**
     * Ends the session. reason 1: the user logs out (settings, account cancelled, Flutter); 2: the
     * IM SDK ended the session (kicked or sig expired); 3: the server ended it (kicked, banned or
     * expired). Each reason does the same here: the room is left, the IM SDK logged out, the
     * stored login cleared and the login screen opened as the only screen.
     */
    public void logout(int reason) {
        ToastUtils.log("logout reason " + reason);
        stopHeartbeat();
        if (RoomManager.getInstance().currentRoom != null) {
            RoomManager.getInstance().cleanupRoom();
        }
        IMManager.getInstance().logout2(true);
        PrefsManager.getInstance().putString("user_token", "");
        PrefsManager.getInstance().putString("user_sig", "");
        PrefsManager.getInstance().putString("user_sig1", "");
        PrefsManager.getInstance().putString("user_info", "");
        PrefsManager.getInstance().putBoolean("isLogin", false);
        User.set(null);
        activityList.clear();
        startActivity(new Intent(this, LoginAct.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityList.remove(activity);
            FlutterRouter.forgetPage(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
