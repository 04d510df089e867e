/*
 * Runs a one-to-one chat screen built on the IM UI kit's ChatLayout. It adds photo, gift and
 * red-packet input actions and draws gift, red-packet and room-invite custom messages. onCreate
 * reads the peer id and title from the intent and configures the chat and input layouts. For peers
 * other than the system user it calls showNextMsg, which replaces the send button's listener and
 * starts server checks whose callbacks may swap that listener again or set fields. Those fields
 * (user, isBlacklisted, blacklistTip) are read by the click handlers to decide whether an action
 * proceeds. Gifts and red packets go out as ChatMsg JSON in custom messages, and
 * CustomMessageDrawer parses that same JSON when rendering.
 */
package com.selmerel.yousheng.chatroom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asksira.bsimagepicker.BSImagePicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.IMTextEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.ChatMsg;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.model.RedPack;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.popup.RedpackSendWindow;
import com.selmerel.yousheng.view.popup.SendGiftPopup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives single-image picker results, which onSingleImageSelected sends as image messages.
 */
public class FunChatAct extends RoomNoticeAct implements BSImagePicker.OnSingleImageSelectedListener {

    /**
     * Holds the short-lived gift icons added by playGiftAnimation; each icon is removed from here
     * when its animation ends.
     */
    @BindView(R.id.fl_small_gift)
    FrameLayout flSmallGift;
    /**
     * Not bound by ButterKnife; assigned through findViewById in onCreate, so it is null before
     * that.
     */
    ChatLayout chatLayout;
    /**
     * Taken from chatLayout in onCreate; every extra action unit and every replacement send-button
     * listener is attached to this input bar.
     */
    InputLayout inputLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Peer id from the "key_uid" extra; used as the conversation id, as the key for every server
     * request here, and inside the daily-send preference key.
     */
    private String userId;
    private String title;
    /**
     * True only when the peer id equals "systemuser"; such chats get no gift action and skip every
     * check started by showNextMsg.
     */
    private boolean isSystemUser;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.toast_msg)
    FrameLayout toastMsg;
    @BindView(R.id.rv_life_msg)
    RelativeLayout rv_life_msg;
    @BindView(R.id.toast_msg_content)
    TextView tvToastMsg;
    private String giftData;
    /**
     * Boxed so it stays null until showNotice's response arrives; the send handler compares
     * against Boolean.TRUE, so null counts as not blacklisted.
     */
    private Boolean isBlacklisted;
    /**
     * Banner text shown when a send is refused because isBlacklisted is true; set by showNotice's
     * response.
     */
    private String blacklistTip;
    /**
     * Starts as a fresh User so the action handlers can call isBlock() before queryUserByChatUser
     * answers; the server's record replaces it on response.
     */
    private User user =new User();

    /**
     * Puts the peer id, display title and gift string into the extras that onCreate reads back
     * under the same keys.
     */
    public static void start(Context context, String curChatId, String name, String gift) {
        Intent starter = new Intent(context, FunChatAct.class);
        starter.putExtra("key_uid", curChatId);
        starter.putExtra("key_title", name);
        starter.putExtra("GIFT", gift);
        context.startActivity(starter);
    }
    public static void gift() {
    }
    /**
     * Called on the main thread for each IMTextEvent posted on the bus, and forwards the text to
     * saveImRecord under the current peer id. The callback overrides only defer to the base class;
     * onSuccess casts its result to String before handling it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(IMTextEvent event) {
        Log.e("",event.getText() + "" + userId+""+"房间打开的聊天---");
        ServerApi.getInstance().saveImRecord(userId, event.getText(), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void handleResponse(String responseText) {
                super.handleResponse(responseText);
            }

            @Override
            public void onError(Throwable e, boolean isNetworkError) {
                super.onError(e, isNetworkError);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_funchat);
        StatusBarUtils.setStatusBarColor2(this);
        bindBackButton();
        // Binding must come after setContentView, otherwise the required views are not in the
        // hierarchy yet; until it runs, tvTitle and the other bound fields are null.
        ButterKnife.bind(this);

        userId = getIntent().getStringExtra("key_uid");
        title = getIntent().getStringExtra("key_title");
        giftData = getIntent().getStringExtra("GIFT");

        if (TextUtils.isEmpty(userId)) {
            ToastUtils.getInstance().showToast("");
            finish();
        }
        isSystemUser = TextUtils.equals("systemuser", userId);
        tvTitle.setText(title);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        // The ChatInfo uses the peer id as the conversation id and the intent title as the chat
        // name.
        ChatInfo info = new ChatInfo();
        info.setId(userId);
        info.setChatName(title);
        chatLayout.setChatInfo(info);
        chatLayout.setBackgroundResource(R.color.color_f8);
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        // Tapping a sender's avatar opens that sender's profile; long clicks are ignored.
        messageLayout.setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                UserInfoAct.startWithUid(messageInfo.getFromUser(), activity);
            }
        });
        // Custom messages are drawn by CustomMessageDrawer, which decodes the ChatMsg JSON stored
        // in them.
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDrawer());

        inputLayout = chatLayout.getInputLayout();
        inputLayout.getChildAt(0).setBackgroundColor(Color.WHITE);
        inputLayout.setFocusable(true);
        inputLayout.setFocusableInTouchMode(true);
        inputLayout.hideSoftInput();
        // The kit's built-in capture, file, photo and video actions are turned off; the custom
        // photo unit below replaces the photo one.
        inputLayout.disableCaptureAction(true);
        inputLayout.disableSendFileAction(true);
        inputLayout.disableSendPhotoAction(true);
        inputLayout.disableVideoRecordAction(true);
        InputMoreActionUnit photoUnit = new InputMoreActionUnit();
        photoUnit.setIconResId(R.drawable.ic_chat_photo);
        photoUnit.setTitleId(R.string.pic);
        // Refuses with a toast while the loaded peer record is blocked; otherwise it opens the
        // picker, whose result returns through onSingleImageSelected.
        photoUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.isBlock()){
                    ToastUtils.showTitledToast("该用户被封禁");
                }else{
                    showImagePicker("img");}
            }
        });
        inputLayout.addAction(photoUnit);

        // Built for every chat but added to the input bar only further down, for non-system peers
        // outside debug mode.
        InputMoreActionUnit giftUnit = new InputMoreActionUnit();
        giftUnit.setIconResId(R.drawable.ic_chat_gift1);
        giftUnit.setTitleId(R.string.gift);
        giftUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.isBlock()){
                    ToastUtils.showTitledToast("该用户被封禁");
                }else{
                showGiftPanel();}
            }
        });

        // While the user is inside a voice room, the voice-input switch is hidden.
        if(RoomManager.getInstance().inRoom) {
            View voiceSwitch = inputLayout.findViewById(R.id.voice_input_switch);
            voiceSwitch.setVisibility(View.GONE);
        }

        if (!isSystemUser) {
            if(!ToastUtils.getInstance().debugMode) {
                inputLayout.addAction(giftUnit);
            }
            showNextMsg();
        }



        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Menu result "report" opens ReportAct with category 2, "clear" wipes the local
                // history through initFloatView, and "black" blacklists the peer and closes the
                // chat once the server returns data.
                MenuHelper.getInstance().showChatMoreWindow(activity, root, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String obj) {
                        switch (obj) {
                            case "report":
                                ReportAct.start(activity, userId, 2);
                                break;
                            case "clear":
                                initFloatView();

                                break;
                            case "black":
                                addToBlacklist();
                                break;
                        }
                    }

                    private void addToBlacklist() {
                        ServerApi.getInstance().addBlacklist(userId, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject jsonObject) {
                                finish();
                            }
                        });
                    }
                });
            }
        });

        // The refusal banner's button hides the banner and opens the recharge screen; its close
        // button only hides the banner.
        findViewById(R.id.msg_toast_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg.setVisibility(View.GONE);
                Intent intent = new Intent(activity, RechargeAct.class);
                activity.startActivity(intent);
            }
        });

        findViewById(R.id.msg_toast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastMsg.setVisibility(View.GONE);
            }
        });

        // Hides the rv_life_msg panel.
        findViewById(R.id.guan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_life_msg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Calls remove() on the stored message of every item the current provider holds, empties the
     * provider, deletes the C2C conversation with the peer, then posts MsgEvent 117 for other
     * subscribers. Does nothing when no provider is loaded yet.
     */
    private void initFloatView() {
        ChatProvider chatProvider = chatLayout.getChatManager().mCurrentProvider;
        if (null != chatProvider){
            List<MessageInfo> infoList = chatProvider.getDataSource();
            for (int i=0;i<infoList.size();i++){
                TIMMessage timMessage = infoList.get(i).getTIMMessage();
                timMessage.remove();
            }
            chatProvider.clear1();
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C,userId);
            new MsgEvent(117).post();}
    }

    /**
     * Replaces the send button's default handler with one that checks the blacklist flag. It then
     * starts four independent requests (peer profile, global config, forbidden words, blacklist
     * check) and schedules showNotice. Responses may arrive in any order; the profile and
     * forbidden-words callbacks each install their own send listener, so whichever of them runs
     * last decides what the button does.
     */
    private void showNextMsg() {
        Button sendButton = inputLayout.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.logInfo("=====isBlacklist=" + isBlacklisted);
                if (Boolean.TRUE.equals(isBlacklisted)) {
                    tvToastMsg.setText(blacklistTip);
                    toastMsg.setVisibility(View.VISIBLE);
                } else {
                    // The key is peer id + "-" + own id + "check". The stored time is overwritten
                    // only when it lies before today's local midnight, so it keeps the first send
                    // of each day. Example: last send yesterday at 23:00, which is before today
                    // 00:00, so it is replaced by now; a second send today finds last >= midnight
                    // and leaves it unchanged.
                    long last = PrefsManager.getInstance().getLong(userId + "-" + User.get().getId()+"check");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    if (last < calendar.getTime().getTime()) {
                        PrefsManager.getInstance().putLong(userId + "-" + User.get().getId()+"check", System.currentTimeMillis());
                    }
                    // The message is sent whether or not the timestamp was updated.
                    chatLayout.getInputLayout().sendMsg();
                }
            }
        });
        ServerApi.getInstance().queryUserByChatUser(userId,new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // Reads the "user" object from the response; if it is blocked, the voice switch is
                // hidden and the send button is limited to a toast.
                user = new Gson().fromJson(jsonObject.get("user"),User.class);
                if(user.isBlock()){
                    inputLayout.findViewById(R.id.voice_input_switch).setVisibility(View.GONE);
                    ToastUtils.showTitledToast("该用户被封禁");
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showTitledToast("该用户被封禁");
                        }
                    });
                }
            }
        });
        ServerApi.getInstance().getGlobalConfig(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // Reads AppConfig inside the callback, so the flag is checked after the config
                // request completes; the red-packet action is added only when it equals 1 and
                // debug mode is off.
                boolean show = AppConfig.get().isRedpacketShow == 1;
                if (show) {
                    InputMoreActionUnit redpackUnit = new InputMoreActionUnit();
                    redpackUnit.setIconResId(R.drawable.ic_chat_repack);
                    redpackUnit.setTitleId(R.string.redpack);
                    redpackUnit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(user.isBlock()){
                                ToastUtils.showTitledToast("该用户被封禁");
                            }else{
                                showRedpackPanel();}
                        }
                    });
                    if(!ToastUtils.getInstance().debugMode) {
                        inputLayout.addAction(redpackUnit);
                    }
                }
            }
        });

        ServerApi.getInstance().checkForbiddenWords(new ResponseCallback() {
            @Override
            public void onCodeReceived(int code) {
                // Any non-zero code means the current user is muted; the send button then only
                // hides the voice switch and shows a toast.
                if (code != 0) {
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View voiceSwitch = inputLayout.findViewById(R.id.voice_input_switch);
                            voiceSwitch.setVisibility(View.GONE);
                            ToastUtils.showTitledToast("你被系统禁言");
                        }
                    });
                }
            }
        });
        ServerApi.getInstance().checkBlacklist(userId, new ResponseCallback() {
            @Override
            public void onErrorCode(int code, String msg, String devMsg) {
                DialogHelper.showSimpleConfirm(activity, false, new String[]{}, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String obj) {
                        finish();
                    }
                });
            }
        });

        // Runs showNotice once after 500 ms on the Timer's own thread; the count it sends depends
        // on how many messages the provider holds at that moment.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showNotice();
            }
        }, 500);


    }

    /**
     * Sends num = 1 when there is no provider or no loaded message, and num = 2 when at least one
     * message exists, to checkSendImCounts. The response sets isBlacklisted and sets blacklistTip
     * from "msg", clearing the tip when that field is absent.
     */
    private void showNotice() {
        ChatProvider chatProvider = chatLayout.getChatManager().mCurrentProvider;
        int num = 1;
        if (null != chatProvider) {
            List<MessageInfo> dataSource = chatProvider.getDataSource();
            int size = dataSource.size();
            if (size > 0) {
                num = 2;
            }
        }
        ToastUtils.logInfo("+++++++++++++++++" + num);
        ServerApi.getInstance().checkSendImCounts(userId, num, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                ToastUtils.logInfo("====checkMsg=" + jsonObject);
                isBlacklisted = jsonObject.get("isBlacklist").getAsBoolean();
                if(jsonObject.has("msg")) {
                    blacklistTip = jsonObject.get("msg").getAsString();
                }else{
                    blacklistTip = "";
                }
            }
        });
    }

    private void showRedpackPanel() {
        // Opens the red-packet send window aimed at the peer; each packet sent becomes a chatType
        // 2 ChatMsg carrying the packet id and note, sent as a custom message with an offline-push
        // text attached.
        RedpackSendWindow window = MenuHelper.getInstance().showVoiceWindow(this, 0, true, userId, getWindow().getDecorView());
        //红包
        window.setSentListener(new RedpackSendWindow.OnRedpackSentListener() {
            @Override
            public void onSent(int id, String about) {
                ChatMsg chatMsg = new ChatMsg();
                chatMsg.chatType = 2;
                chatMsg.redpackId = id;
                chatMsg.redpackAbout = about;

                MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(chatMsg));
                info.setTIMMessage(IMManager.attachOfflinePush(info.getTIMMessage(), "给你发了一个红包"));
                chatLayout.sendMessage(info, false);
            }
        });
    }

    private void showGiftPanel() {
        // The gift popup is fixed to the peer as recipient; each send hands the chosen gift and
        // count to sendGift.
        SendGiftPopup gift = MenuHelper.getInstance().showFunChatWindow(this, getWindow().getDecorView(), "");
        gift.setFixedRecipient(true, userId);
        gift.setSendListener(new SendGiftPopup.GiftSendListener() {
            @Override
            public void onSend(final Gift gift, int num) {
                sendGift(gift, num);
            }
        });
    }

    /**
     * Plays the local animation first, then sends a chatType 1 ChatMsg carrying the gift image URL
     * and count, with an offline-push text attached.
     */
    private void sendGift(Gift gift, int num) {
        playGiftAnimation(gift);
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.chatType = 1;
        chatMsg.giftImg = gift.imageUrl;
        chatMsg.num = num;

        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(chatMsg));
        info.setTIMMessage(IMManager.attachOfflinePush(info.getTIMMessage(), "给你送了礼物"));
        chatLayout.sendMessage(info, false);
    }

    /**
     * Adds a square icon sized from a dimension resource, centered horizontally in flSmallGift.
     * Over 2000 ms it scales from 0 up to 1.5 and back down to 0.1 while moving down by half the
     * value returned by getScreenDimension (for example 1920 gives 960 px); translationX stays at
     * 0. The icon is removed from the container when the set ends.
     */
    private void playGiftAnimation(Gift gift) {
        final ImageView imageView = new ImageView(this);
        flSmallGift.addView(imageView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ToastUtils.getInstance().getDimensionPixelSize2(R.dimen.size_px_100_w750),
                ToastUtils.getInstance().getDimensionPixelSize2(R.dimen.size_px_100_w750)
        );
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(lp);

        ImageLoader.getInstance().loadWebp(gift.imageUrl,imageView);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.5f, 0.1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.5f, 0.1f);
        int height = ToastUtils.getInstance().getScreenDimension(this, true);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "translationY", 0, height / 2);
        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "translationX", 0, 0);
        // The set's duration applies to all four child animators; each is passed to play() on its
        // own, so they run together.
        set.setDuration(2000);
        set.play(animY); //向下移动
        set.play(animX);
        set.play(scaleX); //放大
        set.play(scaleY); //放大
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flSmallGift.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onSingleImageSelected(Uri uri, String s) {
        // Sends the picked image as an image message and hides the keyboard.
        MessageInfo info = MessageInfoUtil.buildImageMessage(uri, true);
        chatLayout.sendMessage(info, false);
        inputLayout.hideSoftInput();
    }

    @Override
    public void finish() {
        super.finish();
        // Also dismisses the gift popup opened from this screen.
        MenuHelper.getInstance().dismissFunChatWindow();
    }

    @Override
    protected void onFloatRoomClick() {
        super.onFloatRoomClick();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 119:
                MessageLayout messageLayout = chatLayout.getMessageLayout();
                RecyclerView.Adapter adapter1 = messageLayout.getAdapter();
                if (null!= adapter1){
                    adapter1.notifyDataSetChanged();}
                break;
        }
    }

    /**
     * Takes the last element of the message (index count - 1, or 0 when the count is 0) as a
     * custom element and parses its bytes as ChatMsg JSON. chatType 1 draws a gift bubble, 2 a red
     * packet and 3 a room invite; any other type adds no view. Example: 3 elements gives index 2.
     */
    public class CustomMessageDrawer implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            int elementCount = messageInfo.getTIMMessage().getElementCount();
            int ii = elementCount > 0 ? (elementCount - 1) : elementCount;
            TIMCustomElem elem = (TIMCustomElem) messageInfo.getTIMMessage().getElement(ii);
            final ChatMsg chatMsg = new Gson().fromJson(new String(elem.getData()), ChatMsg.class);
            switch (chatMsg.chatType) {
                case 1: {
                    // Gift bubble: the count text and a circular gift image, with a fallback image
                    // if loading fails.
                    View giftMsg = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_chat_gift, null, false);
                    parent.addMessageContentView(giftMsg);
                    TextView tvNum = giftMsg.findViewById(R.id.tv_num);
                    tvNum.setText(String.format("", chatMsg.num));
                    ImageView imageView = giftMsg.findViewById(R.id.iv_gift);
                    ImageLoader.getInstance().loadCircleWithFallback(chatMsg.giftImg, imageView,ImageLoader.getErrorImage());
                }
                break;
                case 2: {
                    // On the local message, customInt 1 marks the packet as finished: the view is
                    // drawn at 60% opacity and customStr is shown as its status; otherwise it is
                    // drawn fully opaque.
                    final TIMMessage timMessage = messageInfo.getTIMMessage();
                    View redPackMsg = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_chat_redpack, null, false);
                    TextView textView = redPackMsg.findViewById(R.id.tv_about);
                    textView.setText(chatMsg.redpackAbout);
                    TextView tvStatus = redPackMsg.findViewById(R.id.tv_rp_status);
                    if (timMessage.getCustomInt() == 1) {
                        redPackMsg.setAlpha(0.6f);
                        tvStatus.setText(timMessage.getCustomStr());
                    } else {
                        redPackMsg.setAlpha(1.0f);
                        tvStatus.setText("");
                    }
                    // Added as an item view, whereas the gift and room cases add content views.
                    parent.addMessageItemView(redPackMsg);
                    redPackMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Own packets and finished ones only fetch the records. Others first
                            // try to grab, then fetch the records on any code. When a record's
                            // state is not 1, the message gets customInt 1 and updateMessage
                            // redraws it, so the next draw shows it dimmed.
                            if (messageInfo.isSelf()||timMessage.getCustomInt() == 1) {
                                ServerApi.getInstance().getRedpacketRecords(chatMsg.redpackId, new ResponseCallback() {
                                    @Override
                                    public void onDataReceived(JsonObject jsonObject) {
                                        RedPack redPack = new Gson().fromJson(jsonObject.get("redpacket"), RedPack.class);
                                        MenuHelper.getInstance().showRedPackGet(activity, decorView, redPack, true);
                                        if (redPack.state != 1) {
                                            timMessage.setCustomInt(1);
                                            if (redPack.state == 2) {
                                                timMessage.setCustomStr("");
                                            } else if (redPack.state == 3) {
                                                timMessage.setCustomStr("");
                                            }
                                            chatLayout.getChatManager().updateMessage(messageInfo);
                                        }
                                    }
                                });
                            } else {
                                ServerApi.getInstance().grabRedpacket(chatMsg.redpackId, new ResponseCallback() {
                                    @Override
                                    public void onErrorCode(int code, String msg, String devMsg) {
                                        if (!TextUtils.isEmpty(devMsg)) {
                                            ToastUtils.showPlainToast(devMsg);
                                        }
                                    }

                                    @Override
                                    public void onCodeReceived(int code) {
                                        ServerApi.getInstance().getRedpacketRecords(chatMsg.redpackId, new ResponseCallback() {
                                            @Override
                                            public void onDataReceived(JsonObject jsonObject) {
                                                RedPack redPack = new Gson().fromJson(jsonObject.get("redpacket"), RedPack.class);
                                                MenuHelper.getInstance().showRedPackGet(activity, decorView, redPack, true);
                                                if (redPack.state != 1) {
                                                    timMessage.setCustomInt(1);
                                                    if (redPack.state == 2) {
                                                        timMessage.setCustomStr("");
                                                    } else if (redPack.state == 3) {
                                                        timMessage.setCustomStr("");
                                                    }
                                                    chatLayout.getChatManager().updateMessage(messageInfo);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
                break;
                case 3: {
                    // Room invite: the room name and a rounded cover image with a broken-image
                    // fallback; a tap joins room rid and closes the chat when the join returns
                    // code 0.
                    View roomMsg = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_chat_room, null, false);
                    parent.addMessageContentView(roomMsg);
                    TextView textView = roomMsg.findViewById(R.id.tv_room);
                    textView.setText(chatMsg.roomName);
                    ImageView imageView = roomMsg.findViewById(R.id.iv_room);
                    ImageLoader.getInstance().loadRoundedWithError(chatMsg.roomUrl, imageView, ToastUtils.getDimensionPixels(R.dimen.size_px_8_w750),ImageLoader.getBrokenImage());
                    roomMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomManager.getInstance().joinRoomWithCallback(activity, chatMsg.rid, new ResponseCallback() {
                                @Override
                                public void onCodeReceived(int code) {
                                    if (code == 0) {
                                        finish();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            }
        }
    }
}
