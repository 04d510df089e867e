package com.selmerel.yousheng.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.chatroom.manager.MsgManager;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.AppMsg;
import com.selmerel.yousheng.model.ChatMsg;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.push.OppoPushHelper;
import com.selmerel.yousheng.push.PushTokenManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide facade over the IM SDK, its UI kit and brand push registration; the listener is
 * static, so every handler below acts on app-wide state.
 */
public class IMManager {

    private static IMManager instance;

    private IMManager() {

    }

    /**
     * Lazy singleton with no locking; the first call must come from one thread or two instances
     * can be created.
     */
    public static IMManager getInstance() {

        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * Only acts when the "isLogin" preference is true. The listener is re-registered every time,
     * and login is attempted only while the SDK reports no logged-in user, so repeated calls do
     * not log in twice.
     */
    public void autoLogin() {
        if (PrefsManager.getInstance().getBoolean("isLogin", false)) {
            // Clears listeners before adding ours so a repeated autoLogin does not leave the same
            // listener registered twice.
            TUIKit.removeIMEventListener(null);
            TUIKit.addIMEventListener(listener);
            if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                final String loginSig = PrefsManager.getInstance().getString("user_sig");
                final String userid = PrefsManager.getInstance().getString("uid");
                IMManager.getInstance().login(userid, loginSig);
            }
        }
    }


    /**
     * On success the profile fetch and push registration run only after login, because push tokens
     * are reported against a logged-in user.
     */
    public void login(final String userId, String loginSig) {
        TUIKit.login(userId, loginSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                new MsgEvent(117).post();
                ToastUtils.getInstance().debug("IMApi 连接腾讯im成功 " + userId);
                fetchSelfProfile();
                registerPush();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtils.getInstance().debug(errCode + "IMApi 连接腾讯imonError " + errMsg);
                // Error 70001 is the one code treated as an expired login; it forces an app
                // logout, while every other error is only logged.
                if (errCode == 70001) {
                    ToastUtils.getInstance().show("你的登录已过期");
                    BaseApplication.getInstance().logout(2);
                }
            }
        });
    }

    /**
     * Always tears down the UI kit and its listeners; the server-side IM logout happens only when
     * logoutIm is true.
     */
    public void logout2(boolean logoutIm) {
        TUIKit.unInit();
        // The kit must be set up again before the next login.
        initialized = false;
        TUIKit.removeIMEventListener(null);
        if (logoutIm)
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    ToastUtils.getInstance().debug(i + "登出腾讯imonError " + s);
                }

                @Override
                public void onSuccess() {
                    ToastUtils.getInstance().debug("登出腾讯im成功 ");
                }
            });
    }
    boolean initialized;
    /**
     * Runs once per process. An app id of 0 means the config is not yet loaded, so init is skipped
     * and initialized stays false, letting a later call retry.
     */
    public void initSdk() {
        if (initialized)
            return;

        int imSdkAppId = AppConfig.get().imSdkAppId;
        if (imSdkAppId == 0)
            return;

        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(imSdkAppId));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(BaseApplication.getInstance(), imSdkAppId, configs);
        ToastUtils.log("tim version:" + TIMManager.getInstance().getVersion());
        // Set last so a failure before this point leaves the next call free to try again.
        initialized = true;
    }

    public void fetchSelfProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {

            @Override
            public void onError(int code, String desc) {
                ToastUtils.log("getSelfProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                ToastUtils.log("getSelfProfile succ");
            }
        });

    }

    public interface ProfileCallback {
        void onResult(String data);
    }

    /**
     * Reports only "ok" or "no" to the callback; the fetched profiles themselves are not passed
     * on. The callback may be null.
     */
    public void fetchUserProfile(String uid, ProfileCallback callback) {
        List<String> users = new ArrayList<String>();
        users.add(uid);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onResult("no");
                }
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                if (callback != null) {
                    callback.onResult("ok");
                }
            }
        });
    }

    /**
     * The token already held is reported first; each vendor branch then reports again once it has
     * a fresh token.
     */
    private void registerPush() {
        PushTokenManager.getInstance().reportToken();
        if (IMFunc.isBrandHuawei()) {
            // The HMS getToken call blocks, so it runs on its own thread. An empty token is not
            // stored or reported.
            new Thread() {
                @Override
                public void run() {
                    try {
                        //从agconnect-services.json文件中读取APP_ID
                        String appId = AGConnectServicesConfig.fromContext(BaseApplication.getInstance()).getString("client/app_id");
                        String token = HmsInstanceId.getInstance(BaseApplication.getInstance()).getToken(appId, "HCM");
                        ToastUtils.logWithTag("PUSH TAG", "huawei get token:" + token);
                        if (!TextUtils.isEmpty(token)) {
                            PushTokenManager.getInstance().setToken(token);
                            PushTokenManager.getInstance().reportToken();
                        }
                    } catch (ApiException e) {
                        ToastUtils.logWithTag("PUSH TAG", "huawei get token failed, " + e);
                    }
                }
            }.start();
        }

        if (IMFunc.isBrandXiaoMi()) {
            // 小米离线推送
            MiPushClient.registerPush(BaseApplication.getInstance(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
        // Only state 0 counts as success; any other state leaves the stored token unchanged.
        if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(BaseApplication.getInstance()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // 0代表成功
                    if (state == 0) {
                        String regId = PushClient.getInstance(BaseApplication.getInstance()).getRegId();
                        ToastUtils.logInfo("vivopush open vivo push success regId = " + regId);
                        PushTokenManager.getInstance().setToken(regId);
                        PushTokenManager.getInstance().reportToken();
                    }
                }
            });
        }
        if (IMFunc.isBrandOppo()) {
            //oppo 离线推送
            OppoPushHelper helper = new OppoPushHelper();
            helper.createNotificationChannel2(BaseApplication.getInstance());
            HeytapPushManager.register(BaseApplication.getInstance(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", helper);
        }
    }

    /**
     * Mutates and returns the same message. desc is used as description, ext payload and Android
     * title, so it must not be null.
     */
    public static TIMMessage attachOfflinePush(TIMMessage timMessage, String desc) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.isEnabled();

        //离线推送的内容描述
        settings.setDescr(desc);

        // The ext bytes use the platform default charset.
        settings.setExt(desc.getBytes());

        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = settings.getAndroidSettings();
        androidSettings.setOPPOChannelID("oppo");
        //离线推送的标题
        androidSettings.setTitle(desc);
        //设置离线推送设置
        timMessage.setOfflinePushSettings(settings);
        return timMessage;
    }

    /**
     * chatType 3 marks the custom message as a room invite; the JSON carries the room id, name and
     * avatar.
     */
    public void sendRoomInvite(String userId, RoomInfo roomInfo) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.chatType = 3;
        chatMsg.rid = roomInfo.getId();
        chatMsg.roomName = roomInfo.getName();
        chatMsg.roomUrl = roomInfo.getAvatarUrl();
        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(chatMsg));
        final TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                userId);                      //会话对方用户帐号
        info.setTIMMessage(attachOfflinePush(info.getTIMMessage(), "邀请你进房间"));
        // Send failures are ignored, so the caller gets no signal that the invite was not
        // delivered.
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage result) {
                handleSent((TIMMessage) result);
            }

            // 处理message的回调
            private void handleSent(TIMMessage result) {
            }
        });
    }

    // 发送测试消息(单聊)
    public void sendTestMessage() {
        MessageInfo info = MessageInfoUtil.buildCustomMessage("xx");
        final TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                "testapp");                      //会话对方用户帐号
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                ToastUtils.log("sendMsgNull error");
            }

            @Override
            public void onSuccess(TIMMessage result) {
                handleTestSent((TIMMessage) result);
            }

            // 处理message的回调
            private void handleTestSent(TIMMessage result) {
                ToastUtils.log(" 发送消息成功 sendMsgNull ok" + result);
            }
        });
    }

    /**
     * Fetches the joined group list and quits each group one at a time, with no ordering between
     * the quit calls. Failures are ignored.
     */
    public void quitAllGroups() {
        TIMValueCallBack groupListCB = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {

            @Override
            public void onError(int code, String desc) {
                ToastUtils.log("get gruop list failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> result) {
                ToastUtils.log("get gruop list succ");
                String[] identifiers = new String[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    TIMGroupBaseInfo info = result.get(i);
                    TIMCallBack callback = new TIMCallBack() {
                        @Override
                        public void onError(int code, String msg) {

                        }

                        @Override
                        public void onSuccess() {
                            ToastUtils.log("quit group succ");
                        }
                    };
                    TIMGroupManager.getInstance().quitGroup(info.getGroupId(), callback);
                }
            }
        };
        TIMGroupManager.getInstance().getGroupList(groupListCB);
    }

    /**
     * Sums unread counts over single-chat conversations only, leaving out group chats and the
     * "testapp" peer that sendTestMessage writes to. Returns 0 when the list is null.
     */
    public int getUnreadCount() {
        int cnt = 0;
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (conversations != null) {
            for (int i = 0; i < conversations.size(); i++) {
                TIMConversation conversation = conversations.get(i);
                if (conversation.getType() == TIMConversationType.C2C &&
                        !TextUtils.equals("testapp", conversation.getPeer()) ) {
                    cnt += conversation.getUnreadMessageNum();
                }
            }
        }
        return cnt;
    }

    // 多设备登录监听，强制下线/票据过期 ，监听多次登录
    private static IMEventListener listener = new IMEventListener() {

        // 会话变更（刷新时间）
        @Override
        public void onRefreshConversation(List<TIMConversation> conversations) {
            ToastUtils.log("onRefreshConversation" + conversations.size());
            MsgManager.getInstance().onRefreshConversation(conversations);
            new MsgEvent(118).post();
        }

        //有新的消息
        @Override
        public void onNewMessages(List<TIMMessage> msgs) {
            // Each message can hold several elements; only group-system and custom elements carry
            // app payloads, and both are parsed as the same JSON.
            for (TIMMessage timMessage: msgs) {
                for (int i = 0; i < timMessage.getElementCount(); ++i) {
                    TIMElem elem = timMessage.getElement(i);
                    TIMElemType elemType = elem.getType();
                    if (elemType == TIMElemType.GroupSystem) {
                        TIMGroupSystemElem system = (TIMGroupSystemElem) elem;
                        // Decoded with the platform default charset.
                        String data = new String(system.getUserData());
                        ToastUtils.getInstance().debug("GroupSystem userData: " + new String(system.getUserData()));
                        handleMessage(data);
                    } else if (elemType == TIMElemType.Custom) {
                        TIMCustomElem system = (TIMCustomElem) elem;
                        String data = new String(system.getData());
                        ToastUtils.getInstance().debug(" 群发 Custom data: " +  data);
                        handleMessage(data);
                    }
                }
            }
        }

        // Being kicked by another device or an expired sig both log the user out with the same
        // reason code 2.
        @Override
        public void onForceOffline() {
            super.onForceOffline();
            ToastUtils.getInstance().show("你在别的地方上线");
            ToastUtils.getInstance().debug("IMApi onForceOffline ");
            BaseApplication.getInstance().logout(2);
        }

        @Override
        public void onUserSigExpired() {
            super.onUserSigExpired();
            ToastUtils.getInstance().debug("IMApi onUserSigExpired ");
            ToastUtils.getInstance().show("你的登录已过期");
            BaseApplication.getInstance().logout(2);
        }

        @Override
        public void onConnected() {
            super.onConnected();
            new MsgEvent(129).post();
            ToastUtils.log("IMApi onConnected:");
        }

        /**
         * 网络连接断开
         * @param code  错误码
         * @param desc  错误描述
         */
        @Override
        public void onDisconnected(int code, String desc) {
            super.onDisconnected(code, desc);
            ToastUtils.log("IMApi onDisconnected:" + code + desc);
            new MsgEvent(130).post();
        }

        // The JSON type field picks the event. Type 24 posts 124. The 10001–10006 types are
        // reparsed as AppMsg and posted as 111. A type 12 message from the current user is only
        // stored as the room's last message, and the event is then posted with no code set. Every
        // other type posts 110 with a RoomMsg. Malformed JSON throws a Gson exception out of the
        // listener.
        private void handleMessage(String data) {
            RoomMsg msg = new Gson().fromJson(data, RoomMsg.class);
            if (msg == null) return;
            MsgEvent event = new MsgEvent();
            if (msg.type == 24) {
                event.setCode(124);
            } else if (msg.type == 10001 || msg.type == 10002 ||
                    msg.type == 10004 || msg.type == 10003 || msg.type == 10006 || msg.type == 10005) {
                ToastUtils.log("GIFTGIFT" + msg.type);
                event.setCode(111).setData(new Gson().fromJson(data, AppMsg.class));
            } else if (msg.type == 12 && TextUtils.equals(msg.uid, User.get().getId())) {
                RoomManager.getInstance().lastMessage = msg;
            } else {
                event.setCode(110);
                event.setData(new Gson().fromJson(data, RoomMsg.class));
            }
            event.post();
        }
    };

}
