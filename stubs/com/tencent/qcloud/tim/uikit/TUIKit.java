/*
 * Stand-in for TUIKit (TUIKit fork, never published): init wires the IM SDK stand-in's session events to the
 * registered IMEventListeners (on the main Looper); login logs into the backend stand-in's IM service.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static final List<IMEventListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static boolean initialized;

    private TUIKit() {
    }

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TIMSdkConfig sdkConfig = configs != null && configs.getSdkConfig() != null
                ? configs.getSdkConfig() : new TIMSdkConfig(sdkAppId);
        TIMManager.getInstance().init(appContext, sdkConfig);
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        for (IMEventListener l : LISTENERS) {
                            l.onForceOffline();
                        }
                    }

                    @Override
                    public void onUserSigExpired() {
                        for (IMEventListener l : LISTENERS) {
                            l.onUserSigExpired();
                        }
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        for (IMEventListener l : LISTENERS) {
                            l.onConnected();
                        }
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        for (IMEventListener l : LISTENERS) {
                            l.onDisconnected(code, desc);
                        }
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        for (IMEventListener l : LISTENERS) {
                            l.onWifiNeedAuth(name);
                        }
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        for (IMEventListener l : LISTENERS) {
                            l.onRefreshConversation(conversations);
                        }
                    }
                });
        TIMManager.getInstance().setUserConfig(userConfig);
        if (!initialized) {
            TIMManager.getInstance().addMessageListener(msgs -> {
                for (IMEventListener l : LISTENERS) {
                    l.onNewMessages(msgs);
                }
                return false;
            });
        }
        initialized = true;
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }

    /** Logs into the IM service; fails with 6013 when init was not called, as the SDK does. */
    public static void login(String userId, String userSig, final IUIKitCallBack callback) {
        if (!initialized) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(
                    () -> callback.onError("IMSDK", 6013, "sdk not initialized"));
            return;
        }
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }

    /** Drops the kit's conversation cache; the IM session and its listeners stay as they are. */
    public static void unInit() {
        ConversationManagerKit.getInstance().destroyConversation();
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /** Removes one listener, or all of them when listener is null. */
    public static void removeIMEventListener(IMEventListener listener) {
        if (listener == null) {
            LISTENERS.clear();
        } else {
            LISTENERS.remove(listener);
        }
    }

    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return appContext;
    }
}
