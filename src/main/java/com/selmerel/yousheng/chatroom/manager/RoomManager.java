/*
 * Tracks which chat room the user is in and drives joining, creating and leaving rooms. Every
 * entry path goes through joinRoomInternal, which throttles requests, goes straight to
 * FunChatRoomAct when the target room is already current, and calls ServerApi joinRoom or
 * createRoom. It maps server error codes to follow-up dialogs for password, paid entry, ban and
 * recharge, and the password and paid-entry dialogs call back into joinRoomInternal with the extra
 * argument they collect. On success it resets mic, mute and admin preferences, stops background
 * music and opens the room screen. Once registered on EventBus, it reacts to room messages
 * (MsgEvent 110) by changing the user's mic state, leaving the room or passing chat messages to
 * the attached RoomMsgAdapter.
 */
package com.selmerel.yousheng.chatroom.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.HelpAct;
import com.selmerel.yousheng.chatroom.adapter.RoomMsgAdapter;
import com.selmerel.yousheng.chatroom.service.RoomService;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.BasePopupWindow;
import com.selmerel.yousheng.view.popup.MenuHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Room 单例类
 */

public class RoomManager {
    public static RoomManager instance;

    /**
     * Lazy and unsynchronized. The public static instance is also what register and unregister
     * pass to EventBus.
     */
    public static RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    /**
     * Nothing in this class assigns currentRoom. It is read to detect that the target room is
     * already open, and by handleRoomMsg for the user's seat (mePos), which therefore needs it
     * non-null.
     */
    public RoomInfo currentRoom; // 当前所在房间
    public int roomId;
    public boolean inRoom;

    public void clearHandler() {
        messageHandler = null;
    }

    public void setHandler(RoomMsgAdapter messageHandler) {
        this.messageHandler = messageHandler;
    }

    public RoomMsgAdapter getHandler() {
        return messageHandler;
    }

    /**
     * Cleared on every successful join and on cleanup. handleRoomMsg calls addData on it without a
     * null check, so it must be set while chat-type messages arrive.
     */
    RoomMsgAdapter messageHandler;

    /**
     * Last translation of the floating view, written by MusicManager.bindDrag when the finger
     * lifts.
     */
    public float posX, posY;

    public RoomMsg lastMessage;

    // 加入房间
    public void joinRoom(RoomNoticeAct context, int roomId) {
        // Plain join: no password, joinMode 0, priceId 0 and no callback.
        joinRoomInternal(context, false, roomId, null, 0, 0, null);
    }

    // 创建房间
    public void enterOwnRoom(RoomNoticeAct context) {
        // Uses the user's stored room id. If that room is already current, it simply opens.
        // Otherwise createRoom runs and the id returned by the server replaces the stored one.
        joinRoomInternal(context, true, User.get().getRoomId(), null, 0, 0, null);
    }


    /**
     * Shared by the paid-entry and password dialogs. While one is showing, neither can be opened
     * again.
     */
    BasePopupWindow dialog;

    /**
     * msg is the server's error text parsed as JSON. Only the first two entries of its "prices"
     * array are used, each giving an amount and a priceId. With fewer than two entries, the
     * JSONException is caught and no dialog is shown.
     */
    public void showPriceJoin(RoomNoticeAct context, int roomId,
                              String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (currentRoom != null && currentRoom.getId() == roomId) {
            FunChatRoomAct.start(context, roomId);
            return;
        }
        try {
            final JSONArray jsonArray = new JSONObject(msg).getJSONArray("prices");
            dialog = new BasePopupWindow(context);
            dialog.applyCenterStyle();
            dialog.setDimEnabled(true);
            View view = View.inflate(context, R.layout.view_matching_tips, null);
            dialog.setContentView(view);
            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            final Button button1 = view.findViewById(R.id.button_price1);
            final Button button2 = view.findViewById(R.id.button_price2);

            // The second price starts selected. Each button's listener swaps the selected flag and
            // styles, and confirm reads the selected flag.
            button2.setSelected(true);
            jsonArray.get(0);
            JSONObject priceObj1 = jsonArray.getJSONObject(0);
            JSONObject priceObj2 = jsonArray.getJSONObject(1);

            String amount1 = priceObj1.getString("amount");
            String amount2 = priceObj2.getString("amount");
            button1.setText(amount1);
            button2.setText(amount2);


            final int priceId1 = priceObj1.getInt("priceId");
            final int priceId2 = priceObj2.getInt("priceId");

            String str = "";
            ToastUtils.log(str);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button1.setSelected(true);
                    button2.setSelected(false);
                    button1.setTextColor(ToastUtils.getColor(R.color.color_fff));
                    button1.setBackgroundResource(R.drawable.bg_login);

                    button2.setTextColor(ToastUtils.getColor(R.color.color_999));
                    button2.setBackgroundResource(R.drawable.bg_f4f4f4_r_40);
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button1.setSelected(false);
                    button2.setSelected(true);
                    button2.setTextColor(ToastUtils.getColor(R.color.color_fff));
                    button2.setBackgroundResource(R.drawable.bg_login);

                    button1.setTextColor(ToastUtils.getColor(R.color.color_999));
                    button1.setBackgroundResource(R.drawable.bg_f4f4f4_r_40);
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the join with the chosen priceId. Code 0 dismisses the dialog. Any
                    // other outcome keeps it open and calls dimBackground when the request
                    // finishes. A confirm within 2 s of the previous accepted request is dropped
                    // by the throttle.
                    int priceId = 0;
                    if (button1.isSelected()) {
                        priceId = priceId1;
                    } else {
                        priceId = priceId2;
                    }
                    joinRoomInternal(context, false, roomId, null, 0, priceId, new ResponseCallback() {
                        boolean success;

                        @Override
                        public void onCodeReceived(int code) {
                            if (code == 0) {
                                success = true;
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFinished() {
                            if (!success)
                                dialog.dimBackground();
                        }
                    });
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.showAtLocation(context.decorView, Gravity.CENTER, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showPasswordDialog(RoomNoticeAct context, int roomId) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (currentRoom != null && currentRoom.getId() == roomId) {
            FunChatRoomAct.start(context, roomId);
            return;
        }
        dialog = new BasePopupWindow(context);
        dialog.applyCenterStyle();
        dialog.setDimEnabled(true);
        View view = View.inflate(context, R.layout.view_room_pd, null);
        dialog.setContentView(view);
        EditText et_pd = view.findViewById(R.id.et_pd);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_msg = view.findViewById(R.id.tv_msg);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password is rejected with a toast and no request. Otherwise the join
                // retries with the password, using the same dismiss-on-0 callback pattern as the
                // price dialog.
                String password = et_pd.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.toast("请输入密码");
                    return;
                }
                joinRoomInternal(context, false, roomId, password, 0, 0, new ResponseCallback() {
                    boolean success;

                    @Override
                    public void onCodeReceived(int code) {
                        if(code==0){
                            success = true;
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFinished() {
                        if(!success)
                            dialog.dimBackground();
                    }
                });
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.showAtLocation(context.decorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Starts at 1000 so the first call always passes the 2000 ms throttle.
     */
    private long lastRequestTime = 1000;
    Callback.Cancelable joinRoomRequestCall;

    /**
     * The only entry that sends joinMode 1.
     */
    public void joinRoomWithCallback(final RoomNoticeAct context, final int roomId, ResponseCallback callback) {
        getInstance().joinRoomInternal(context, false, roomId, null, 1, 0, callback);
    }

    public void joinRoomInternal(final RoomNoticeAct context, final boolean ownRoom, final int roomId, String pd, int joinMode, final int priceId, ResponseCallback callback) {
        // A call within 2000 ms of the last accepted one returns at once, with no loading
        // indicator and no callback. For example, if a call is accepted at t, a call at t+1500 is
        // ignored and one at t+2100 proceeds. The timestamp is updated before the already-in-room
        // check, so reopening the current room also counts.
        if (System.currentTimeMillis() < lastRequestTime + 2000) return;
        lastRequestTime = System.currentTimeMillis();
        // Any pending request is cancelled, so only one join or create request is in flight. The
        // new call is stored at the end of the method.
        if (joinRoomRequestCall != null && !joinRoomRequestCall.isCancelled())
            joinRoomRequestCall.cancel();

        if (currentRoom != null && currentRoom.getId() == roomId) {
            FunChatRoomAct.start(context, roomId);
            return;
        }


        context.showLoading(true);

        // onFinished hides the loading indicator shown above and forwards to the caller's
        // callback.
        ResponseCallback resCallback = new ResponseCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
                context.hideLoading();
                if (callback != null) callback.onFinished();
            }

            @Override
            public void onErrorCode(int code, final String msg, String data) {
                // 80003 opens the ban dialog only for the user's own room, where "right" opens
                // HelpAct. For other rooms, 80003 falls through to the default handling at the
                // end.
                if (code == 80003 && roomId == User.get().getRoomId()) {
                    DialogHelper.showRoomBanDialog(context, new MenuHelper.StringCallback() {
                        @Override
                        public void onResult(String data) {
                            switch (data) {
                                case "right": {
                                    context.startActivity(new Intent(context, HelpAct.class));
                                    break;
                                }
                                case "left": {
                                    break;
                                }
                            }
                        }
                    });
                } else if (code == 80004 || code == 80005) {
                    // If a dialog is already showing, for example during a password retry, the
                    // error goes to default handling instead of opening a second password dialog.
                    if (dialog != null && dialog.isShowing()) {
                        super.onErrorCode(code, msg, data);
                    } else
                        showPasswordDialog(context, roomId);
                } else if (code == 80049) {
                    showPriceJoin(context, roomId, msg);
                } else if (code == 10014) {
                    // For 10014 and 10037, msg is JSON carrying the price (and, for 10037, the
                    // balance) shown in the confirmation.
                    int price = ((JsonObject) new JsonParser().parse(msg)).get("price").getAsInt();
                    MenuHelper.getInstance().showRechargeConfirm(context, new String[]{String.format("发送礼物需要%s钻", price), String.format("目前账户余额：%s钻", Account.get().getBlueDiamond())});
                } else if (code == 10037) {
                    int price = ((JsonObject) new JsonParser().parse(msg)).get("price").getAsInt();
                    int userBlueAmount = ((JsonObject) new JsonParser().parse(msg)).get("userBlueAmount").getAsInt();
                    MenuHelper.getInstance().showExchangeConfirm(context, new String[]{String.format("私密匹配需要%s金币", price), String.format("目前账户余额：%s金币", userBlueAmount)});
                } else {
                    super.onErrorCode(code, msg, data);
                }
            }

            @Override
            public void onDataReceived(JsonObject data) {
                final int rid;
                // A created room takes its id from the response and saves it to User and the "rid"
                // preference. A joined room keeps the requested id.
                if (ownRoom) {
                    rid = data.get("roomId").getAsInt();
                    User.get().setRoomId(rid);
                    PrefsManager.getInstance().putInt("rid", rid);
                } else {
                    rid = roomId;
                }
                // An empty "user_sig" stops here with a message, and no state is changed.
                if(TextUtils.isEmpty(PrefsManager.getInstance().getString("user_sig",""))) {
                    ToastUtils.getInstance().showMessage("sig签名为空");
                } else {
                    // Resets per-room state before opening: menus dismissed, old adapter detached,
                    // mic and mute preferences cleared, remote audio unmuted, music stopped (which
                    // also clears tags) and the admin flag cleared. Only then are inRoom and
                    // roomId set.
                    MenuHelper.getInstance().dismissAll();
                    getInstance().clearHandler();

                    PrefsManager.getInstance().putBoolean("room_mic", false);
                    PrefsManager.getInstance().putBoolean("room_mute", false);
                    RTCManager.getInstance().muteRemoteAudio(false);
                    MusicManager.getInstance().stop();
                    PrefsManager.getInstance().putBoolean("room_admin", false);
                    FunChatRoomAct.start(context, rid);

                    inRoom = true;
                    RoomManager.this.roomId = rid;
                    if (currentRoom != null) {
                    }
                }
            }

            @Override
            public void onCodeReceived(int code) {
                if (callback != null) callback.onCodeReceived(code);
            }

        };

        // createRoom receives only the user id, so pd, joinMode and priceId affect joins only.
        if (!ownRoom) {
            joinRoomRequestCall = ServerApi.getInstance().joinRoom(User.get().getId(), pd, roomId, joinMode, priceId, resCallback);
        } else {
            joinRoomRequestCall = ServerApi.getInstance().createRoom(User.get().getId(), resCallback);
        }
    }

    public void exitRoom() {
        cleanupRoom();
    }

    /**
     * Event 115 is posted only when currentRoom is set. The room service is stopped, inRoom
     * becomes false, the adapter is detached and all IM groups are left. currentRoom and roomId
     * keep their values.
     */
    public void cleanupRoom() {
        if (currentRoom != null) {
            new MsgEvent(115).post();
        }
        RoomService.stop();
        inRoom = false;
        getInstance().clearHandler();
        IMManager.getInstance().quitAllGroups();
    }


    /**
     * The isRegistered check makes repeated calls harmless. Room messages reach handleRoomMsg only
     * while the instance is registered.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
    }

    /**
     * Runs on the main thread and handles only code 110, whose data is cast to RoomMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        switch (event.getCode()) {
            case 110:
                handleRoomMsg((RoomMsg) event.getData());
                break;
        }
    }

    private void handleRoomMsg(RoomMsg message) {
        int code = message.type;
        String userId = PrefsManager.getInstance().getString("uid");
        // Type 2 applies only when the message uid matches the stored "uid" and isMe is false. It
        // turns anchor mode off, sets "room_mic" to true and resets mePos to 0.
        if (code == 2) {
            if (TextUtils.equals(message.uid, userId) && !message.isMe()) {
                RTCManager.getInstance().setAnchorMode(false);
                PrefsManager.getInstance().putBoolean("room_mic", true);
                ToastUtils.toast("你被房主下麦了");
                currentRoom.mePos = 0;
            }
        } else if (code == 3) {
            // Types 3, 5 and 6 act only when message.pos equals the user's seat. Type 3 leaves the
            // seat (mePos 0), type 5 turns anchor mode off but keeps the seat, and type 6 turns
            // anchor mode back on.
            if (message.pos == currentRoom.mePos) {
                RTCManager.getInstance().setAnchorMode(false);
                PrefsManager.getInstance().putBoolean("room_mic", true);
                ToastUtils.toast("位置被停止使用");
                currentRoom.mePos = 0;
            }
        } else if (code == 5) {
            if (message.pos == currentRoom.mePos) {
                RTCManager.getInstance().setAnchorMode(false);
                PrefsManager.getInstance().putBoolean("room_mic", true);
            }
        } else if (code == 6) {
            if (message.pos == currentRoom.mePos) {
                RTCManager.getInstance().setAnchorMode(true);
            }
        }else if (code == 7) {
            // Types 7, 16, 23 and 30 show a message and leave through cleanupRoom. Type 7 also
            // posts event 121 first.
            ToastUtils.getInstance().showMessage("房间已解散");
            new MsgEvent(121).post();
            cleanupRoom();
        } else if (code == 16) {
            ToastUtils.getInstance().showMessage("你被t出房间");
            cleanupRoom();
        } else if (code == 23) {
            ToastUtils.getInstance().showMessage("房间已封禁");
            cleanupRoom();
        } else if (code == 30) {
            ToastUtils.getInstance().showMessage("房主和他的房间已封禁");
            cleanupRoom();
        } else if (code == 8 || code == 19) {
            // Types 8, 19, 10, 11, 14, 12 and 13 are appended to the message list. Any other type
            // is ignored.
            messageHandler.addData(message);
        } else if (code == 10) {
            messageHandler.addData(message);
        } else if (code == 11 || code == 14) {
            messageHandler.addData(message);
        } else if (code == 12) {
            messageHandler.addData(message);
        } else if (code == 13) {
            messageHandler.addData(message);
        } else if (message.isGame()) {
        }

    }

}
