/*
 * Runs a voice chat room screen: handleIntent reads the room id and starts RoomService, and
 * fetchRoomInfo then fills the header, the mic seats held by micSeats, and the owner or manager
 * controls. Room traffic arrives as EventBus MsgEvent codes; onMessageEvent routes code 110 into
 * handleRoomMsg, which updates seats, microphone mode, the message list and the web overlays by
 * message type. Banner messages from code 111 go into two queues, hornQueue and noticeQueue, and
 * each shows one item at a time; an animator's end or cancel callback starts the next item. Fields
 * such as room, isOwner, isManager, screenOpen, valueGame and numGameOpen are shared by all these
 * paths. finish either hands the room and message adapter to RoomManager when minimized is set, or
 * tears the room down.
 */
package com.selmerel.yousheng.chatroom;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.adapter.Game21Panel;
import com.selmerel.yousheng.chatroom.adapter.RoomMsgAdapter;
import com.selmerel.yousheng.chatroom.manager.GiftManager;
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.chatroom.service.RoomService;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.AppMsg;
import com.selmerel.yousheng.model.Gift;
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMic;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.model.TagInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.HttpApi;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.X5WebView;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.popup.SendGiftPopup;
import com.selmerel.yousheng.view.popup.UserInfoWindow;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;

/**
 * The names activity, decorView, showNonCancelableLoading, hideLoading, setTitleBarHeight and
 * showExitDialog are not declared in this class, so they come from the RoomNoticeAct superclass
 * chain.
 */
public class FunChatRoomAct extends RoomNoticeAct {

    @BindView(R.id.ll_num_control)
    View ll_num_control;
    @BindView(R.id.tv_num_close)
    ImageView tv_num_close ;
    @BindView(R.id.iv_ddz)
    ImageView iv_ddz ;
    @BindView(R.id.fl_num_bg)
    View fl_num_bg ;
    @BindView(R.id.iv_num_open)
    ImageView iv_num_open ;
    @BindView(R.id.iv_num_exit)
    ImageView iv_num_exit ;
    @BindView(R.id.view_num_start)
    View view_num_start ;
    @BindView(R.id.icon_zadan)
    ImageView iconZadan;
    /**
     * Comes from the "key_rid" intent extra and is 0 when the extra is missing. Every server call
     * here sends it, and onNewIntent compares against it to decide whether a new room is being
     * entered.
     */
    public int roomId;
    @BindView(R.id.iv_room_top)
    ImageView viewTop ;
    @BindView(R.id.iv_yyl)
    ImageView iv_yyl ;
    @BindView(R.id.web_yyl)
    X5WebView web_yyl ;
    @BindView(R.id.web_game)
    X5WebView web_game ;
    @BindView(R.id.web_ddz)
    X5WebView web_ddz ;
    /**
     * Used as the anchor parent for nearly every popup, so it must be looked up in onCreate before
     * any click handler can open a window.
     */
    FrameLayout rootLayout;
    @BindView(R.id.ll)
    LinearLayout ll;

    @BindView(R.id.tv_user_count)
    TextView tvUserCount;
    /**
     * Holds the seat list and seat views. Seat indexes here are 0-based, while every server seat
     * call sends index + 1; for example, index 2 goes out as position 3.
     */
    Game21Panel micSeats;
    @BindView(R.id.ll_mic)
    LinearLayout ll_mic;
    @BindView(R.id.iv_lock)
    ImageView ivLock;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_rid)
    TextView tvRid;
    @BindView(R.id.tv_room_type)
    TextView tvRoomType;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.tv_hot)
    TextView tvHot;

    @BindView(R.id.iv_right_like)
    ImageView ivLike;
    @BindView(R.id.iv_right_share)
    ImageView ivShare;
    @BindView(R.id.iv_redpack)
    ImageView ivRedpack;
    @BindView(R.id.iv_right_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    RecyclerView msgList;
    /**
     * May be an adapter that RoomManager kept from an earlier, minimized visit, so messages
     * received while the room floated stay in the list.
     */
    RoomMsgAdapter msgAdapter;
    @BindView(R.id.tv_recv_num)
    TextView tvRecvNum;

    /**
     * Stays null until the first room-info response parses; if it is still null when that request
     * finishes, the activity closes itself.
     */
    RoomInfo room;
    /**
     * Set while an up-seat request is in flight so repeated taps cannot send a second request; it
     * is cleared only in the request's onFinished.
     */
    boolean micRequesting;
    private boolean isOwner;
    private boolean isManager;
    ImageView micIcon;
    ImageView giftAnim;
    FrameLayout smallGiftLayout;

    /**
     * Asks for the record-audio permission each time and switches RTC into anchor (sending) mode
     * only once it is granted; a denial only shows a toast.
     */
    void enableMic() {
        PermissionUtils.requestPermissions(this, "audio", new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionUtils.PermissionCallback() {
            public void onGranted() {
                RTCManager.getInstance().setAnchorMode(true);
            }

            public void onDenied() {
                ToastUtils.showTitledToast("请打开录音权限");
            }
        });
    }

    GiftManager giftManager;
    String userId;
    /**
     * Mirrors the server's isValueGame flag and decides whether seats show number values; the
     * "openCharm" menu entry flips it locally before the server confirms.
     */
    private boolean valueGame;
    View noticeView2;
    AnimatorSet noticeAnimator2;
    /**
     * Starts true, which lets appendMsg add messages; it is set from room.screenFlag and from
     * message types 41 and 42.
     */
    private boolean screenOpen = true;
    private boolean rankOpen = false;
    /**
     * Selects which background showNextMsg gives fl_num_bg; the code here only ever sets it to
     * true.
     */
    private boolean numGameOpen;
    private ObjectAnimator musicAnim;
    /**
     * Copied on every focus change and checked when a user name in the message list is tapped, so
     * taps are ignored while another window holds focus.
     */
    boolean hasFocus;

    /**
     * The room id travels as the "key_rid" extra, the same key that handleIntent and onNewIntent
     * read.
     */
    public static void start(Context context, int i) {
        context.startActivity(new Intent(context, FunChatRoomAct.class).putExtra("key_rid", i));
    }

    /**
     * Builds the room screen in a fixed order. Views are bound before micSeats and the message
     * adapter are created, and handleIntent runs only after both exist, because the room-info
     * response writes into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_chatroom);
        setTitleBarHeight(0);
        ButterKnife.bind(this);
        giftManager = new GiftManager(this);
        rootLayout = (FrameLayout) this.findViewById(R.id.root);
        // Seat taps are dropped until room data has loaded, since onMicAction depends on isOwner,
        // isManager and room.
        this.micSeats = new Game21Panel(this.ll_mic, new Game21Panel.OnMicClickListener() {
            public void onMicClick(int index, View seatView, RoomMic mic) {
                if (room != null) {
                    onMicAction(index, seatView, mic);
                }
            }
        });
        msgList = (RecyclerView) this.findViewById(R.id.rv_msg);
        // Reuses RoomManager's stored adapter when one exists; finish stores it there when the
        // room is minimized.
        this.msgAdapter = RoomManager.getInstance().getHandler();
        if (this.msgAdapter == null) {
            this.msgAdapter = new RoomMsgAdapter(this);
            // The item click listener is attached only to a newly built adapter, so a reused
            // adapter keeps the listener it had before.
            this.msgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    RoomMsg item = (RoomMsg) msgAdapter.getItem(position);
                    if (item != null) {
                        // Type 34 items open the preloaded yyl page with fresh account data, and
                        // type 33 items open their toUrl in the game web view.
                        if (item.type == 34) {
                            FunChatRoomAct.this.loadYylPage(false);
                        } else if (item.type == 33) {
                            FunChatRoomAct.this.loadGameUrl(item.toUrl);
                        }
                    }
                }
            });
            msgAdapter.bindToRecyclerView(this.msgList);
        }
        msgList.setLayoutManager(new LinearLayoutManager(this));
        msgList.setAdapter(this.msgAdapter);
        // Scrolling to getItemCount, one past the last index, puts the newest message in view,
        // including ones carried over in a reused adapter.
        msgList.smoothScrollToPosition(this.msgAdapter.getItemCount());
        ivMsg.setOnClickListener(v -> {
            if (screenOpen) {
                MenuHelper.getInstance().showNumberWindow(activity, roomId, 0, "");
            }
        });
        ImageView iv_sound = (ImageView) this.findViewById(R.id.iv_sound);
        // The "room_mute" preference defaults to false, so a first visit shows the sound-on icon.
        iv_sound.setImageResource(PrefsManager.getInstance().getBoolean("room_mute", false) ? R.drawable
                .ic_room_sound_close : R.drawable.ic_room_sound);
        iv_sound.setOnClickListener(v -> {
            // Flips the stored mute flag and applies it at once. For example, a stored false
            // becomes true, remote audio is muted, the icon changes to the closed-sound image, and
            // music volume is forced to 0.
            boolean flag = !PrefsManager.getInstance().getBoolean("room_mute", false);
            PrefsManager.getInstance().putBoolean("room_mute", flag);
            RTCManager.getInstance().muteRemoteAudio(flag);
            iv_sound.setImageResource(flag ? R.drawable.ic_room_sound_close : R.drawable.ic_room_sound);
            ToastUtils.getInstance().showToast(flag ? "关闭声音" : "打开声音");

            // When sound is turned back on, the music volume is reapplied from RTCManager's saved
            // value rather than a fixed level.
            if (flag) {
                //flag 为true为将要静音；
                RTCManager.getInstance().applyMusicVolume(0);
            } else {
                RTCManager.getInstance().applyMusicVolume(RTCManager.getInstance().getMusicVolume());
            }
        });
        micIcon = (ImageView) this.findViewById(R.id.iv_mute);
        micIcon.setOnClickListener(v -> {
            // A "room_mic" value of true means the microphone is open: anchor mode with capture
            // volume 100. When it is closed and music is playing, anchor mode stays on with
            // capture volume 0, so the music keeps being sent but the voice is not. Otherwise
            // anchor mode ends.
            boolean flag = !PrefsManager.getInstance().getBoolean("room_mic", false);
            PrefsManager.getInstance().putBoolean("room_mic", flag);
            if (flag) {
                RTCManager.getInstance().setAnchorMode(true);
                RTCManager.getInstance().setCaptureVolume(100);
            } else if (MenuHelper.getInstance().isMusicPlaying()) {
                //播放背景音乐
                RTCManager.getInstance().setCaptureVolume(0);
            } else {
                RTCManager.getInstance().setAnchorMode(false);
            }
            micIcon.setImageResource(flag ? R.drawable.ic_room_mic : R.drawable.ic_room_mic_mute);
            ToastUtils.getInstance().showToast(flag ? "打开麦克风" : "关闭麦克风");
        });
        this.findViewById(R.id.iv_rechanger).setOnClickListener(v -> {
            startActivity(new Intent(this, RechargeAct.class));
        });
        // Passing false opens the gift panel with the list of seated users rather than a single
        // fixed recipient.
        this.findViewById(R.id.iv_gift).setOnClickListener(v -> {
            showInputPanel(false, null);
            ServerApi.getInstance().reportPointSimple("clickGift");
        });
        this.findViewById(R.id.iv_add).setOnClickListener(v -> {
            showPlusMenu();
        });
        this.findViewById(R.id.icon_zadan).setOnClickListener(v -> {
            loadGameUrl(ServerApi.digOreUrl);
        });
        ivShare.setOnClickListener(v -> {
            shareRoom();
        });
        this.findViewById(R.id.iv_right_more).setOnClickListener(v -> {
            showMoreMenu();
        });
        // Stops the swing animation that playRedpackAnim starts, once the user has opened the
        // window.
        ivRedpack.setOnClickListener(v -> {
            MenuHelper.getInstance().showVoiceWindow(this, roomId, false, "",
                    rootLayout);
            ivRedpack.clearAnimation();
        });
        this.findViewById(R.id.iv_face).setOnClickListener(v -> {
            showStickerPicker();
        });
        // Must run before the playing check below and before any code-138 event, since both call
        // musicAnim, and finish always cancels it.
        this.initMusicAnim();
        ImageView iv_music = (ImageView) this.findViewById(R.id.iv_music);
        // Starts the spin when music is already playing on entry, for example after the room comes
        // back from the minimized state.
        if (MusicManager.getInstance().isPlaying()) {
            this.musicAnim.start();
        }
        MenuHelper.getInstance().updateMusicPanel(iv_music);
        this.findViewById(R.id.fl_music).setOnClickListener(v -> {
            MenuHelper.getInstance().showMusicWindow(activity, rootLayout, iv_music);
        });
        // Gifts are loaded only after storage permission is granted; a denial leaves them unloaded
        // and does nothing else.
        PermissionUtils.requestPermissions(this, "gift", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallback() {
            public void onGranted() {
                GiftManager.loadGifts();
            }

            public void onDenied() {
            }
        });
        giftAnim = (ImageView) this.findViewById(R.id.iv_gift_anim);
        smallGiftLayout = (FrameLayout) this.findViewById(R.id.fl_small_gift);
        // Runs last among the setup steps because it reads room data into views and into micSeats,
        // which must already exist.
        this.handleIntent(this.getIntent());
        // This listener and the close listener below toggle between the collapsed icon and the
        // expanded fl_num_bg panel.
        iv_num_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_num_open.setVisibility(View.GONE);
                fl_num_bg.setVisibility(View.VISIBLE);
            }
        });
        tv_num_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_num_open.setVisibility(View.VISIBLE);
                fl_num_bg.setVisibility(View.GONE);
            }
        });

        // The confirm dialog's positive button reports "right"; the request to close the game is
        // sent with no callback, so nothing local changes until a later room message arrives.
        iv_num_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] strings = {"温馨提示","确定关闭玩法并清空所有麦位上的玩家数值？", "取消", "确定"};
                MenuHelper.getInstance().showConfirmDialog3(activity, rootLayout, strings,
                        new MenuHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                if("right".equals(result)){
                                    ServerApi.getInstance().exitGame123(roomId, null);
                                }
                            }
                        });
            }
        });
        // While the number game runs, the values are cleared after confirmation; otherwise the
        // game is started. Both successful responses set numGameOpen and refresh the panel
        // background through showNextMsg.
        view_num_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(numGameOpen){
                    String[] strings = {"系统提示","确定结束并清空所有麦位上的玩家数值？", "取消", "确定"};
                    MenuHelper.getInstance().showConfirmDialog3(activity, rootLayout,  strings,
                            new MenuHelper.StringCallback() {
                                @Override
                                public void onResult(String result) {
                                    if("right".equals(result)){
                                        ServerApi.getInstance().clearGame123Val(roomId, new ResponseCallback() {
                                            @Override
                                            public void onDataReceived(JsonObject jsonObject) {
                                                numGameOpen = true;
                                                showNextMsg();
                                            }
                                        });
                                    }
                                }
                            });
                }else{
                    ServerApi.getInstance().startGame123(roomId, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject jsonObject) {
                            numGameOpen = true;
                            showNextMsg();
                        }
                    });
                }

            }
        });

        // The click only fires for short taps; the touch listener below consumes drags and long
        // presses.
        viewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAct.start(activity, "房间榜单", ServerApi.roomRankingListUrl);
            }
        });
        // Makes the rank badge draggable vertically. It tracks the raw Y of the press, the last
        // seen Y, and the press time to tell a tap from a drag.
        viewTop.setOnTouchListener(new View.OnTouchListener() {
            float hy;
            float lastY;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves by the change since the last event and clamps the translation between the
                // two dimension values. For example, a translation of 100 plus a 20 px move
                // becomes 120, unless that falls outside the bounds.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dy = (int) (event.getRawY() - lastY);
                    float dfY = 0;
                    dfY = viewTop.getTranslationY() + dy;
                    if (dfY < ToastUtils.getDimensionPixels(R.dimen.size_px_50_w750)) {
                        dfY = ToastUtils.getDimensionPixels(R.dimen.size_px_50_w750);
                    }
                    if (dfY > ToastUtils.getDimensionPixels(R.dimen.size_px_600_w750)) {
                        dfY = ToastUtils.getDimensionPixels(R.dimen.size_px_600_w750);
                    }
                    viewTop.setTranslationY(dfY);
                    lastY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Both the start point and the moving reference reset at press, so each drag
                    // is measured from the new touch.
                    hy = event.getRawY();
                    lastY = event.getRawY();
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = event.getRawY();
                    // Example: a release 200 ms after the press and 5 px from the start gives
                    // false and false, so the listener returns false and the click listener opens
                    // the ranking page.
                    boolean l = System.currentTimeMillis() - downTime > 500;
                    boolean y = Math.abs(lastY - hy) > 10;
                    // a long press or a drag is consumed, a short tap goes on to the click listener
                    if (l || y) {
                        return true;
                    }
                }
                return false;
            }
        });

        iv_yyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadYylPage(false);
            }
        });
        // Shows the entry icon when either the gold or the blue flag is set, then always preloads
        // the page with isInit true so later opens only inject data.
        ServerApi.getInstance().getYaoyaoShowConf(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                boolean isGoldShow = jsonObject.get("isGoldShow").getAsBoolean();
                boolean isBlueShow = jsonObject.get("isBlueShow").getAsBoolean();
                if (isBlueShow || isGoldShow) {
                    setYylVisible(true);
                }else{
                    setYylVisible(false);
                }
                loadYylPage(true);
            }
        });

        // In debug mode the add and gift buttons are hidden; setYylVisible and setRedpackVisible
        // also skip showing their icons in that mode.
        if(ToastUtils.getInstance().debugMode){
            findViewById(R.id.iv_add).setVisibility(View.GONE);
            findViewById(R.id.iv_gift).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the message adapter's user-click listener on every focus change; the listener reads
     * the field at click time, not the value captured here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        this.hasFocus = hasFocus;
        msgAdapter.setOnUserClickListener(new RoomMsgAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(String id) {
                if (FunChatRoomAct.this.hasFocus) {
                    showUserInfo(id);
                }
            }
        });
    }

    private void setRedpackVisible(boolean flag) {
        if (flag) {
            if (!ToastUtils.getInstance().debugMode){
                ivRedpack.setVisibility(View.VISIBLE);
            }
        } else {
            ivRedpack.setVisibility(View.GONE);
        }
    }

    /**
     * Showing is skipped in debug mode, but hiding always applies.
     */
    private void setYylVisible(boolean flag) {
        if (flag) {
            if (!ToastUtils.getInstance().debugMode){
                iv_yyl.setVisibility(View.VISIBLE);
            }
        } else {
            iv_yyl.setVisibility(View.GONE);
        }
    }

    /**
     * numGameOpen true selects the ll_num_close background, and false selects ll_num_open.
     */
    private void showNextMsg() {
        if (numGameOpen) {
            fl_num_bg.setBackgroundResource(R.drawable.ll_num_close);
        } else {
            fl_num_bg.setBackgroundResource(R.drawable.ll_num_open);
        }
    }

    /**
     * Reloads the page only when its URL differs from the one already loaded, so reopening keeps
     * the page's state; the view is made visible in both cases.
     */
    private void showNotice() {
        String url = AppConfig.get().getH5Url(16);
        if (!TextUtils.equals(web_ddz.getUrl(), url)) {
            web_ddz.loadUrl(url);
            web_ddz.setVisibility(View.VISIBLE);
        } else {
            web_ddz.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isInit, the page loads but stays hidden. Later calls show it and run setZican in the
     * page with the current Account serialized by Gson, so a JSON object {...} becomes the script
     * "javascript:setZican({...})".
     */
    private void loadYylPage(boolean isInit) {
        //摇一摇
        String url = AppConfig.get().yylUrl();
        if (isInit) {
            web_yyl.loadUrl(url);
        } else {
            web_yyl.setVisibility(View.VISIBLE);
            String json = new Gson().toJson(Account.get());
            String script = String.format("javascript:setZican(%s)", json);
            web_yyl.loadUrl(script);
        }
    }

    /**
     * Shows the game view at once and loads only when the URL changed, so tapping the same game
     * entry resumes the open page.
     */
    private void loadGameUrl(String url) {
        web_game.setVisibility(View.VISIBLE);
        if (!TextUtils.equals(url, web_game.getUrl())) {
            web_game.loadUrl(url);
        }
    }

    /**
     * Stores the room id under "current_rid", loads room info and the unread count, clears
     * minimized so a later finish tears down unless told otherwise, and starts RoomService for
     * this room.
     */
    private void handleIntent(Intent intent) {
        this.roomId = intent.getIntExtra("key_rid", 0);
        this.userId = PrefsManager.getInstance().getString("uid", "");
        PrefsManager.getInstance().putInt("current_rid", this.roomId);
        this.reloadRoomInfo();
        this.refreshUnreadCount();
        this.minimized = false;
        new MsgEvent(115).post();
        PrefsManager.getInstance().getString("user_sig", "");
        RoomService.start(this, this.roomId);
        // A message RoomManager held from before entry is shown once and then cleared, so
        // reentering does not replay it.
        RoomMsg msg = RoomManager.getInstance().lastMessage;
        if (msg != null) {
            this.appendMsg(msg);
            this.giftManager.addJoinMsg(msg);
        }
        RoomManager.getInstance().lastMessage = null;
    }

    private void reloadRoomInfo() {
        this.fetchRoomInfo(false);
    }

    /**
     * needToken selects HttpApi over ServerApi for the request; reloadRoomInfo always passes
     * false. One callback serves both paths.
     */
    private void fetchRoomInfo(boolean needToken) {
        ResponseCallback callback = new ResponseCallback() {
            public void onFinished() {
                // Closes the room with a toast if the response never produced a room, for example
                // after a network error or a missing "chatroom" field.
                if (room == null) {
                    ToastUtils.showTitledToast("房间数据错误!");
                    finish();
                }
            }

            public void onDataReceived(JsonObject data) {
                ToastUtils.logInfo("9999999999===" + data);
                // The response is read as separate top-level fields: "chatroom", "mic" and
                // "tagInfo", then flags such as "isManager", "shareUrl" and "ddzShow".
                room = new Gson().fromJson(data.get("chatroom"), RoomInfo.class);
                List<RoomMic> mics = new Gson().fromJson(data.get("mic"), new TypeToken<List<RoomMic>>() {
                }.getType());
                TagInfo tag = new Gson().fromJson(data.get("tagInfo"), new TypeToken<TagInfo>() {
                }.getType());
                room.setTagName(tag.getTagName());
                // Resets the stored horn threshold to 0 before posting the hornText banner as
                // event 111, so showHorn compares that banner's amount against 0.
                PrefsManager.getInstance().putInt("horn_amount", 0);
                MsgEvent e1 = new MsgEvent();
                e1.setCode(111).setData(new Gson().fromJson(data.get("hornText"), AppMsg.class));
                e1.post();
                // Seats receive the room before the mic list, and the announcement is taken from
                // the room's exam description.
                micSeats.setRoom(room);
                msgAdapter.setAnnouncement(room.getExamDesc());
                micSeats.setMics(mics);
                // The user owns the room when the room's user id equals the "uid" stored in
                // preferences.
                isOwner = TextUtils.equals(room.getUserId(), userId);
                isManager = data.get("isManager").getAsBoolean();
                PrefsManager.getInstance().putBoolean("room_admin", isManager);
                tvUserCount.setText(String.format("%s", room.getOnlineNum()));
                tvTitle.setText(room.getName());
                tvRid.setText(String.format("ID：%s",  room.showId));
                tvRoomType.setText(TextUtils.isEmpty(room.getTagName()) ? "娱乐" : room.getTagName());
                tvHot.setText(TextUtils.isEmpty(room.getHotstr()) ? "0" : room.getHotstr());
                // Only the owner gets the draggable music control here, and the room id is stored
                // under "rid" for later music use.
                if (isOwner) {
                    micIcon.setVisibility(View.VISIBLE);
                    findViewById(R.id.fl_music).setVisibility(View.VISIBLE);
                    MusicManager.bindDrag(findViewById(R.id.fl_music), activity);
                    PrefsManager.getInstance().putInt("rid", roomId);
                } else {
                    findViewById(R.id.fl_music).setVisibility(View.GONE);
                }
                // A non-owner who holds no seat is put in audience mode. Anyone else sees the mic
                // icon, and the mic is enabled when the stored "room_mic" flag says it was left
                // open.
                if (!isOwner && !micSeats.hasUser(userId)) {
                    RTCManager.getInstance().setAnchorMode(false);
                } else {
                    micIcon.setVisibility(View.VISIBLE);
                    boolean mute = PrefsManager.getInstance().getBoolean("room_mic", false);
                    micIcon.setImageResource(mute ? R.drawable.ic_room_mic : R.drawable.ic_room_mic_mute);
                    if (mute) {
                        enableMic();
                    }
                }
                // The background image is downloaded through loadBackground, which cancels any
                // earlier download still running.
                loadBackground(room.bgUrl);
                ivLock.setVisibility(room.isLock() ? View.VISIBLE : View.GONE);
                // The share fields live outside "chatroom", so they are copied onto room after
                // parsing for shareRoom to use.
                room.shareUrl = data.get("shareUrl").getAsString();
                room.shareTitle = data.get("shareTitle").getAsString();
                room.shareText = data.get("shareText").getAsString();
                int isRedpacketShow = data.get("isRedpacketShow").getAsInt();
                setRedpackVisible(isRedpacketShow == 1);

                // Seat game state is fetched and the host and manager roles applied after the mic
                // list is set.
                micSeats.fetchGameInfo();
                micSeats.setHost(isOwner);
                micSeats.setInGame(isManager);

                valueGame = data.get("isValueGame").getAsBoolean();
                micSeats.setShowNumbers(valueGame);

                if (data.has("valueGameState")) {
                    ll_num_control.setVisibility(View.GONE);
                }else{
                    ll_num_control.setVisibility(View.GONE);
                }

                // A flag of 2 means closed and any other value means open. For example, screenFlag
                // 2 gives screenOpen false, and the message list is cleared at once.
                screenOpen = room.screenFlag != 2;
                rankOpen = room.rankFlag != 2;
                viewTop.setVisibility(rankOpen ? View.VISIBLE : View.GONE);
                // Only the closed case is applied here, since the open state is the default and
                // would only add a status message.
                if (!screenOpen) {
                    updateScreenState();
                }
                // Each entry icon is shown only when its flag equals exactly 1.
                int ddzShow = data.get("ddzShow").getAsInt();
                iv_ddz.setVisibility(ddzShow == 1 ? View.VISIBLE : View.GONE);
                int roomEggShow = data.get("roomEggShow").getAsInt();
                iconZadan.setVisibility(roomEggShow == 1 ? View.VISIBLE : View.GONE);
                // The setting button is shown and wired only for the owner or a manager; other
                // users have it hidden.
                if (isOwner || isManager){
                    ivSetting.setVisibility(View.VISIBLE);
                    ivSetting.setOnClickListener(view -> {
                        openRoomSetting();
                    });
                }else{
                    ivSetting.setVisibility(View.GONE);
                }
            }
        };
        // HttpApi is chosen only when needToken is true; reloadRoomInfo passes false, so ServerApi
        // serves that path.
        if (needToken) {
            HttpApi.getRoomInfo(roomId, callback);
        } else {
            ServerApi.getInstance().getRoomInfo(roomId, callback);
        }
    }

    /**
     * @param index    点击的是第几个座位
     */
    private void onMicAction(int index, View userView, RoomMic mic) {
        // Chooses where the seat popup anchors and which action a tap means. Index 8 anchors at
        // the wave view, index 9 always shows the left mic's user card, and owners or managers
        // anchor at the head image. An occupied seat opens settings for yourself or a user card
        // for others; an empty seat opens settings for staff, or a seat request for others unless
        // the seat is stopped.
        View root = userView.findViewById(R.id.tv_name);
        if (index == 8) {
            root = userView.findViewById(R.id.wave_right);
        } else if (index == 9) {
            RoomMic left = micSeats.getLeftMic();
            this.showMicUserInfo(left, false, false);
            return;
        } else if (isOwner || isManager) {
            root = userView.findViewById(R.id.iv_head);
        }
        if (mic.onLine()) {
            if (TextUtils.equals(mic.getMicUserId(), userId)) {
                MenuHelper.getInstance().showMicSettingWindow(activity, root, mic, true, false,
                        new MicOperationCallback(index), roomId + "");
            } else {
                this.showMicUserInfo(mic, isOwner, isManager);
            }
        } else {
            if (isOwner || isManager) {
                MenuHelper.getInstance().showMicSettingWindow(activity, root, mic, false, isManager, new
                        MicOperationCallback(index), roomId + "");
            } else if (!mic.isStop()) {
                requestMic(index);
            }
        }
    }

    /**
     * Sends a request only when the panel is hidden or the user holds no seat, and only when no
     * other request is pending. The server position is index + 1.
     */
    private void requestMic(final int index) {
        if (!micSeats.shown || micSeats.findSeat(userId) == -1) {
            if (!micRequesting) {
                micRequesting = true;
                showNonCancelableLoading();
                ServerApi.getInstance().upperWheat(roomId, index + 1, new ResponseCallback() {
                    public void onErrorCode(int i, String s, String s1) {
                        // Error code 80010 is swallowed without the default handling; every other
                        // code reaches the base callback.
                        if (i != 80010) {
                            super.onErrorCode(i, s, s1);
                        }
                    }

                    // Runs for success and failure alike, so the loading dialog always closes and
                    // new requests are allowed again.
                    public void onFinished() {
                        micRequesting = false;
                        hideLoading();
                    }

                    public void onDataReceived(JsonObject data) {
                        ToastUtils.getInstance().logMessage("上麦成功" + PrefsManager.getInstance().getBoolean("room_mic", false));
                        // The mic icon appears only when the seat is not muted, and the mic opens
                        // only when the stored "room_mic" flag is also true.
                        if (!micSeats.getMic(index).isMute()) {
                            micIcon.setVisibility(View.VISIBLE);
                            if (!micSeats.getMic(index).isMute() && PrefsManager.getInstance().getBoolean("room_mic",
                                    false)) {
                                enableMic();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * For example, 3 unread messages show "3" with the badge visible, while 0 sets null text and
     * hides the badge.
     */
    private void refreshUnreadCount() {
        int unread = IMManager.getInstance().getUnreadCount();
        String txt = null;
        if (unread > 0) {
            txt = String.valueOf(unread);
            tvRecvNum.setText(txt);
            tvRecvNum.setVisibility(View.VISIBLE);
        } else {
            tvRecvNum.setText(txt);
            tvRecvNum.setVisibility(View.GONE);
        }
    }


    /**
     * Maps the tapped row to a game page and a boolean that WebGameAct.start receives. Rows 4 and
     * 5 and any index outside the list pass false, and all other rows pass true.
     */
    private void showGameListDialog(){
        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setItems(new String[]{"石头打僵尸",
                        "弓箭射僵尸",
                        "射箭",
                        "手枪打僵尸",
                        "球球大消除",
                        "种田哥",
                        "海盗船",
                        "捕鱼"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "";
                        boolean flag =true;
                        switch (which) {
                            case 0:
                                url = "https://h5game.example:5008/5/HTML5/";
                                break;
                            case 1:
                                url = "https://h5game.example:5008/3/";
                                break;
                            case 2:
                                url = "https://h5game.example:5008/2/";
                                break;
                            case 3:
                                url = "https://h5game.example:5008/6/html/";
                                break;
                            case 4:
                                flag = false;
                                url = "https://h5game.example:5008/7/";//球球大消除
                                break;
                            case 5:
                                flag = false;
                                url = "https://h5game.example:5008/8/";
                                break;
                            case 6:
                                url = "https://h5game.example:5008/9/Pirates_HTML/";//海盗船
                                break;
                            case 7:

                                url = "https://api-test.example/home/h5/12/?coin=50";//捕鱼
                                break;
                            default:
                                flag = false;
                                url = "";
                                break;
                        }
                        // When the index falls outside the list, an empty URL is still passed on.
                        WebGameAct.start(activity, url, flag);
                    }
                });
        builder.show();
    }

    @OnClick({R.id.iv_back, R.id.iv_ddz, R.id.iv_invate,R.id.iv_recvmsg,R.id.ll_user_count,R.id.iv_voice_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Setting minimized before finish makes finish keep the room alive in RoomManager
                // instead of cleaning it up.
                this.minimized = true;
                this.finish();
                break;
            case R.id.iv_ddz:
                showNotice();
                break;
            case R.id.iv_voice_type:
                showGameListDialog();
                break;
            case R.id.iv_invate:
                MenuHelper.getInstance().showRoomUserInvite(activity, room, rootLayout);
                break;
            case R.id.iv_recvmsg:
                MsgListWindowAct.start(this);
                break;
            case R.id.ll_user_count:
                // The user list opens only when privateState is not 1; the same check blocks seat
                // user cards in showMicUserInfo.
                if (room.privateState != 1) {
                    MenuHelper.getInstance().showRoomUserList(activity, room);
                }
                break;
        }
    }

    /**
     * Rooms with privateState 1 show no seat user cards. The mic is tagged with the room id before
     * display, and the card's gift action opens the gift panel fixed to that user.
     */
    public void showMicUserInfo(RoomMic mic, boolean isHost, boolean isManager) {
        if (room.privateState == 1) {
            return;
        }
        mic.rid = roomId;
        MenuHelper.getInstance().showUserInfoWindow(activity, rootLayout, mic).setGiftListener(new UserInfoWindow
                .GiftListener() {
            public void onGift(String userId) {
                showInputPanel(true, userId);
            }
        });
    }

    /**
     * Builds a minimal User for the card; userRole is 1 when the id matches the room owner's id,
     * and 0 otherwise.
     */
    public void showUserInfo(String id) {
        User user = new User();
        user.setId(id);
        user.setRoomId(roomId);
        if (TextUtils.equals(id, room.getUserId())) {
            user.userRole = 1;
        } else {
            user.userRole = 0;
        }
        MenuHelper.getInstance().showUserInfoWindowForUser(activity, rootLayout, user).setGiftListener(new
                UserInfoWindow.GiftListener() {
            public void onGift(String userId) {
                showInputPanel(true, userId);
            }
        });
    }

    /**
     * The picker returns JSON with "img" and "playLength". It is sent as a type 14 notice with
     * empty text, and the type 14 echo later makes handleRoomMsg play the image on the sender's
     * seat.
     */
    private void showStickerPicker() {
        MenuHelper.getInstance().showGameWindow(this, rootLayout, new MenuHelper.StringCallback() {
            public void onResult(String result) {
                JsonObject npcInfo = (JsonObject) (new JsonParser().parse(result));
                sendAudioMsg("", npcInfo.get("img").getAsString(), 14, npcInfo.get("playLength").getAsInt());
            }
        });
    }

    private void openRoomSetting() {
        SettingRoomAct.start(activity, room, room.micCounts, room.privateState, isOwner);
    }


    /**
     * Handles the right-side menu by result string. "openlist" and "opentop" send the opposite of
     * the current flag, and local state changes only when message types 41 to 44 come back.
     */
    private void showMoreMenu() {
        MenuHelper.getInstance().showRightMoreWindow(this, isOwner, isManager, this.screenOpen, this.rankOpen, this
                .valueGame, rootLayout, new MenuHelper.StringCallback() {
            public void onResult(String s) {
                switch (s) {
                    case "share":
                        shareRoom();
                        break;
                    case "exit":
                        // The owner's exit closes the whole room after confirmation and finishes
                        // only when the server answers with data; other users get the normal exit
                        // dialog.
                        if (isOwner) {
                            String[] content = {"提示", "是否解散房间?", "确定"};
                            MenuHelper.getInstance().showConfirmDialog1(activity, rootLayout, content, new
                                    MenuHelper.StringCallback() {
                                        @Override
                                        public void onResult(String s) {
                                            ServerApi.getInstance().closeRoom(User.get().getId(), roomId, new
                                                    ResponseCallback() {
                                                        @Override
                                                        public void onDataReceived(JsonObject jsonObject) {
                                                            finish();
                                                        }
                                                    });
                                        }
                                    });
                        } else {
                            showExitDialog2();
                        }
                        break;
                    case "setting":
                        ReportAct.start(activity, String.valueOf(roomId), 1);
                        break;
                    case "openCharm":
                        // Turning the game off updates the seats only after the server confirms,
                        // while turning it on updates the seats and numGameOpen at once and
                        // ignores the response.
                        if (valueGame) {
                            valueGame = false;
                            ServerApi.getInstance().exitGame123(roomId, new ResponseCallback() {
                                public void onDataReceived(JsonObject data) {
                                    micSeats.setShowNumbers(false);
                                }
                            });
                        } else {
                            valueGame = true;
                            numGameOpen = true;
                            micSeats.setShowNumbers(true);
                            ServerApi.getInstance().openGame123(roomId, new ResponseCallback() {
                                public void onDataReceived(JsonObject data) {
                                }
                            });
                        }
                        break;
                    case "openlist":
                        ServerApi.getInstance().openOrCloseScreen(roomId, !screenOpen, null);
                        break;
                    case "opentop":
                        ServerApi.getInstance().openOrCloseRoomRank(roomId, !rankOpen, null);
                        break;
                    case "clear":
                        // Uses the same confirm-and-clear flow as the view_num_start button, but
                        // does not refresh the panel background afterward.
                        String[] content = {"系统提示", "确定结束并清空所有麦位上的玩家数值？", "取消", "确定"};
                        MenuHelper.getInstance().showConfirmDialog3(activity, rootLayout,  content,
                                new MenuHelper.StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if("right".equals(result)){
                                            ServerApi.getInstance().clearGame123Val(roomId, new ResponseCallback() {
                                                @Override
                                                public void onDataReceived(JsonObject jsonObject) {
                                                    numGameOpen = true;
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * Shares plain text made of the title, a newline, and the URL; the chooser uses the title as
     * its heading. shareText is read but not sent.
     */
    private void shareRoom() {
        String title = room.shareTitle;
        String text = room.shareText;
        String url = room.shareUrl;
        room.getAvatarUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * "random" asks micSeats for a random result, and "21" opens the game on the server.
     */
    private void showPlusMenu() {
        ServerApi.getInstance().reportPointSimple("clickPlus");
        boolean seated = micSeats.isSeated(userId);
        MenuHelper.getInstance().showMoreWindow(this, rootLayout, roomId, seated, new MenuHelper.StringCallback() {
            public void onResult(String result) {
                if (TextUtils.equals(result, "random")) {
                    micSeats.requestRandom(userId);
                } else if (result.startsWith("h5")) {
                    // Entries prefixed with "h5" carry their URL after the prefix, so "h5"
                    // followed by a URL loads just that URL.
                    String url = result.substring(2);
                    loadGameUrl(url);
                } else if (TextUtils.equals(result, "21")) {
                    ServerApi.getInstance().openGame21(roomId, null);
                } else if (TextUtils.equals(result, "ddz")) {
                    showNotice();
                }
            }
        });
    }

    /**
     * includeSelf true fixes the panel to the active user id. Only when it is false does the panel
     * get the seated users as recipients.
     */
    private void showInputPanel(boolean includeSelf, String active) {
        SendGiftPopup panel = MenuHelper.getInstance().showFunChatWindow(this, rootLayout, "");
        panel.setFixedRecipient(includeSelf, active);
        panel.setRoomId(roomId);
        if (!includeSelf) {
            panel.setUsers(micSeats.collectUsers());
        }
    }

    private void sendAudioMsg(String content, String imgUrl, int type, int length) {
        ServerApi.getInstance().sendNotice(roomId, content, imgUrl, type, length, new ResponseCallback() {
            public void onDataReceived(JsonObject data) {
            }
        });
    }

    /**
     * Back never finishes directly; it always asks whether to exit or float the room.
     */
    @Override
    public void onBackPressed() {
        showExitDialog2();
    }

    /**
     * "exit" tells the server and finishes in onFinished, so the room closes even when the request
     * fails. "float" sets minimized so finish keeps the room running.
     */
    private void showExitDialog2() {
        MenuHelper.getInstance().showExitWindow(this, rootLayout, result -> {
            switch (result) {
                case "exit":
                    showNonCancelableLoading();
                    ServerApi.getInstance().exitRoom(User.get().getId(), roomId, 0, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                        }

                        @Override
                        public void onFinished() {
                            finish();
                            hideLoading();
                        }
                    });
                    break;
                case "float":
                    minimized = true;
                    finish();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Routes room events by code. Code 110 carries a server room message into handleRoomMsg, 112
     * appends a message directly, and 113 reloads room info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        switch (event.getCode()) {
            case 103:
                // In a private room, a non-owner asks for seat index 8, which goes to the server
                // as position 9.
                if (room.privateState == 1 && !isOwner) {
                    requestMic(8);
                }
                break;
            case 104:
                finish();
                break;
            case 106:
                // Event data is an untyped List of speaking positions passed straight to micSeats.
                List positions = (List) event.getData();
                micSeats.updateSpeaking(positions);
                break;
            case 107:
                Gift gift = (Gift) event.getData();
                break;
            case 110:
                RoomMsg msg = (RoomMsg) event.getData();
                handleRoomMsg(msg);
                break;
            case 112:
                RoomMsg msg1 = (RoomMsg) event.getData();
                appendMsg(msg1);
                break;
            case 113:
                this.reloadRoomInfo();
                break;
            case 118:
                refreshUnreadCount();
                break;
            case 123:
                // Codes 123 and 128 close overlays; the game and ddz pages are blanked so their
                // audio or scripts stop, while the yyl page only hides.
                web_yyl.setVisibility(View.GONE);
                web_game.setVisibility(View.GONE);
                web_game.loadUrl("about:blank");
                break;
            case 125:
                startActivity(new Intent(activity, RechargeAct.class));
                break;
            case 127:
                String item = (String) event.getData();
                showInputPanel(true, item);
                break;
            case 128:
                web_ddz.setVisibility(View.GONE);
                web_ddz.loadUrl("about:blank");
                break;
            case 129:
                HttpApi.updateOnlineState(1, HttpApi.newEmptyCallback());
                break;
            case 131:
                HttpApi.updateOnlineState(1, HttpApi.newEmptyCallback());
                IMManager.getInstance().sendTestMessage();
                break;
            case 133:
                micSeats.setShowNumbers(valueGame);
                break;
            case 138:
                // The spin follows the current track's play flag and is paused rather than
                // cancelled, so it resumes from the same angle.
                Music music = MusicManager.getInstance().getCurrentMusic();
                if (music != null && music.play) {
                    musicAnim.start();
                } else {
                    musicAnim.pause();
                }
                break;
            case 142:
                web_ddz.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rotates the music icon to 360 degrees over 4 s. A repeat count of -1 repeats without end,
     * and the linear interpolator keeps the speed constant across each turn.
     */
    private void initMusicAnim() {
        this.musicAnim = ObjectAnimator.ofFloat(this.findViewById(R.id.iv_music), "rotation", new float[]{360.0F});
        this.musicAnim.setDuration(4000L);
        this.musicAnim.setRepeatCount(-1);
        this.musicAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Applies one server room message by type. Most branches act on the seat resolved below and
     * then refresh that seat's view.
     */
    private void handleRoomMsg(RoomMsg msg) {
        int type = msg.type;
        android.util.Log.e("TAA", type + "--" + msg.toString());
        // The message position is 1-based. Position 3 becomes index 2, and position 0 gives -1, in
        // which case the seat is found by the sender's uid.
        int i = msg.pos - 1;
        if (i == -1) {
            i = micSeats.findSeat(msg.uid);
        }
        // The seat is looked up before the type is checked, so every branch below, including ones
        // that ignore the seat, goes through this lookup.
        final RoomMic mic = micSeats.getMic(i);
        // Type 1 seats the user. If that user is you and the seat is muted, sending stops and the
        // mic icon hides.
        if (type == 1) {
            mic.upMic(msg.uid, msg.name, msg.imgUrl, msg.sex, msg.levelUrl);
            micSeats.updateSeat(i);
            boolean isMe = TextUtils.equals(msg.uid, userId);
            if (isMe && mic.isMute()) {
                RTCManager.getInstance().setAnchorMode(false);
                micIcon.setVisibility(View.GONE);
            }
            // Frees the first other seat held by the same user, so moving from index 2 to index 5
            // leaves only index 5 occupied.
            for (int j = 0; j < micSeats.getSeatCount(); j++) {
                RoomMic other = micSeats.getMic(j);
                if (!mic.equals(other) && TextUtils.equals(mic.getMicUserId(), other.getMicUserId())) {
                    other.downMic();
                    micSeats.updateSeat(j);
                    break;
                }
            }
        } else if (type == 2) {
            // Type 2 concerns a user leaving a seat; a dialog appears only when you were removed
            // and msg.isMe() is false.
            if (TextUtils.equals(msg.uid, userId)) {
                micSeats.showWaitingOthers();
            }
            boolean isMes = TextUtils.equals(msg.uid, userId);
            if (isMes && !msg.isMe()) {
                RTCManager.getInstance().setAnchorMode(false);
                micIcon.setVisibility(View.GONE);
                String[] content = {"提示", "你被下麦了", "确定"};
                MenuHelper.getInstance().showConfirmDialog1(this, rootLayout, content, null);
            }
        } else if (type == 3) {
            // Type 3 stops the seat with state 2. The occupant check runs before downMic, so a
            // user removed this way is told why.
            mic.setState(2);
            if (TextUtils.equals(mic.getMicUserId(), userId)) {
                RTCManager.getInstance().setAnchorMode(false);
                micIcon.setVisibility(View.GONE);
                String[] content = {"提示", "位置被停止使用", "确定"};
                MenuHelper.getInstance().showConfirmDialog1(this, rootLayout, content, null);
            }
            mic.downMic();
            micSeats.updateSeat(i);
        } else if (type == 5) {
            // Type 5 sets state 3 and stops sending for the occupant, but leaves them seated.
            mic.setState(3);
            if (TextUtils.equals(mic.getMicUserId(), userId)) {
                RTCManager.getInstance().setAnchorMode(false);
                micIcon.setVisibility(View.GONE);
            }
            micSeats.updateSeat(i);
        } else if (type == 6 || type == 4) {
            // Types 4 and 6 both set state 1, but only type 6 reopens the occupant's microphone.
            mic.setState(1);
            micSeats.updateSeat(i);
            if (TextUtils.equals(mic.getMicUserId(), userId) && type == 6) {
                enableMic();
                micIcon.setVisibility(View.VISIBLE);
            }
        } else if (type == 7) {
            // closedByServer is set before finish for server-driven closes such as types 7 and 16,
            // and for room or owner bans.
            ToastUtils.getInstance().showToast("房间已解散");
            closedByServer = true;
            finish();
        } else if (type == 8 || type == 19) {
            // Types 8 and 19 are both handed to giftManager and listed, while 9 and 21 only go to
            // giftManager's pending queue.
            giftManager.dispatchMsg(msg);
            appendMsg(msg);
        } else if (type == 9 || type == 21) {
            giftManager.addPendingMsg(msg);
        } else if (type == 10) {
            // The random image plays on the seat first, and the message is appended 3 s later.
            // finish clears the handler, so a pending append never runs after leaving.
            micSeats.playRandom(i, msg.randomImage);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    appendMsg(msg);
                }
            }, 3000L);
        } else if (type == 11 || type == 14 || type == 33 || type == 34) {
            this.appendMsg(msg);
            if (type == 14) {
                micSeats.showGif(msg.uid, msg.imgUrl, msg.playLength);
            }
        } else if (type == 12) {
            // Type 12 is shown as a join message; when the joiner is the room owner, the resolved
            // seat is marked as joined.
            this.appendMsg(msg);
            this.giftManager.addJoinMsg(msg);
            if (TextUtils.equals(room.getUserId(), msg.uid)) {
                mic.isJoin = true;
                micSeats.updateSeat(i);
            }
        } else if (type == 13) {
            playRedpackAnim();
            this.appendMsg(msg);
        } else if (type == 15) {
            // The index is copied into a final local so the popup callback can request that seat
            // later.
            final int index = i;
            MenuHelper.getInstance().showRedPackAboutWithCallback(this, rootLayout, i, new MenuHelper
                    .StringCallback() {
                public void onResult(String idx) {
                    requestMic(index);
                }
            });
        } else if (type == 16) {
            ToastUtils.getInstance().showToast("你被t出房间");
            this.closedByServer = true;
            this.finish();
        } else if (type == 35 || type == 36) {
            // Types 35 and 36 grant or revoke manager rights, and apply only when the message
            // names this room.
            if (msg.rid == roomId) {
                isManager = type == 35;
                micSeats.setInGame(isManager);
                PrefsManager.getInstance().putBoolean("room_admin", isManager);
            }
        } else if (type == 20) {
            // Types 20 and 32 both update the online count; room may still be null if room info
            // has not loaded.
            tvUserCount.setText(String.format("%s", msg.roomUserCount));
            if (this.room != null) {
                this.room.setOnlineNum(msg.roomUserCount);
            }
        } else if (type == 23) {
            this.showRoomLocked();
        } else if (type == 25) {
        } else if (type == 26) {
            setRedpackVisible(true);
        } else if (type == 27) {
            setRedpackVisible(false);
        } else if (type == 28) {
            setYylVisible(true);
        } else if (type == 29) {
            setYylVisible(false);
        } else if (type == 30) {
            this.showOwnerLocked();
        } else if (type == 31) {
            this.loadBackground(msg.bgUrl);
        } else if (type == 39) {
            ToastUtils.logInfo("---------aabb==");
            giftManager.addGiftBox(msg);
        } else if (type == 32) {
            tvUserCount.setText(String.format("%s", msg.roomUserCount));
            if (this.room != null) {
                this.room.setOnlineNum(msg.roomUserCount);
            }
            // Type 32 replaces the whole seat list and then works out your own mic and music state
            // from the seat you now hold.
            this.micSeats.setMics(msg.micUser);
            int seat = this.micSeats.findSeat(this.userId);
            // Seat 9 is treated apart: the mic icon stays visible and no mute or music checks run.
            if (seat != 9) {
                if (seat != -1) {
                    RoomMic temp =this.micSeats.getMic(seat);
                    if (temp.isMute()) {
                        RTCManager.getInstance().setAnchorMode(false);
                        micIcon.setVisibility(View.GONE);
                    } else {
                        micIcon.setVisibility(View.VISIBLE);
                        boolean mute = PrefsManager.getInstance().getBoolean("room_mic", false);
                        if (mute) {
                            enableMic();
                        }
                    }
                    // The music control shows only when your seat has music rights and is not
                    // muted; otherwise it and its panel are closed.
                    if (temp.isMusic()) {
                        if (temp.isMute()) {
                            findViewById(R.id.fl_music).setVisibility(View.GONE);
                            MenuHelper.getInstance().dismissMusicPanel();
                        } else {
                            findViewById(R.id.fl_music).setVisibility(View.VISIBLE);
                            MusicManager.bindDrag(findViewById(R.id.fl_music), activity);
                        }
                    } else {
                        findViewById(R.id.fl_music).setVisibility(View.GONE);
                        MenuHelper.getInstance().dismissMusicPanel();
                    }
                } else {
                    // When you hold no seat, sending stops and the mic and music controls are
                    // removed.
                    RTCManager.getInstance().setAnchorMode(false);
                    micIcon.setVisibility(View.GONE);
                    findViewById(R.id.fl_music).setVisibility(View.GONE);
                    MenuHelper.getInstance().dismissMusicPanel();
                }
            } else {
                micIcon.setVisibility(View.VISIBLE);
            }

        } else if (msg.isGame()) {
            // Checked before the 30000 to 30002 and 40 to 45 branches, so any type that isGame
            // accepts never reaches them.
            this.micSeats.onRoomMessage(msg);
        } else if (msg.type == 30000) {
            this.micSeats.setShowNumbers(true);
        } else if (msg.type == 30001) {
            this.micSeats.setShowNumbers(false);
            ll_num_control.setVisibility(View.GONE);
        } else if (msg.type == 30002) {
            ll_num_control.setVisibility(View.GONE);
        } else if (type == 40) {
            // Type 40 is handled the same way as the join display of type 12, without the owner
            // seat update.
            this.appendMsg(msg);
            this.giftManager.addJoinMsg(msg);
        } else if (type == 41) {
            // Types 41 and 42 are how screen changes made through the "openlist" menu entry take
            // effect locally.
            screenOpen = true;
            updateScreenState();
        } else if (type == 42) {
            screenOpen = false;
            updateScreenState();
        } else if (type == 43) {
            rankOpen = true;
            viewTop.setVisibility(View.VISIBLE);
        } else if (type == 44) {
            rankOpen = false;
            viewTop.setVisibility(View.GONE);
        } else if (type == 45) {
            // Type 45 changes the seat count, and the seats are rebuilt from the updated room.
            room.micCounts = msg.micCounts;
            micSeats.setRoom(room);
        }
    }

    /**
     * Messages that arrive while the screen is closed are dropped, not queued, so they never
     * appear after it reopens.
     */
    protected void appendMsg(RoomMsg msg) {
        if (screenOpen) {
            msgAdapter.addData(msg);
            msgList.smoothScrollToPosition(msgAdapter.getItemCount());
        }
    }

    /**
     * Closing passes a null list to the adapter before the status message, and the message button
     * fades to half opacity; opening only adds the status message at full opacity.
     */
    private void updateScreenState() {
        if (screenOpen) {
            RoomMsg msg = RoomMsg.textMsg("消息", "公屏已打开");
            msgAdapter.addData(msg);
            ivMsg.setAlpha(1f);
        } else {
            msgAdapter.setNewData((List) null);
            RoomMsg msg = RoomMsg.textMsg("消息", "公屏已关闭");
            msgAdapter.addData(msg);
            ivMsg.setAlpha(0.5f);
        }
    }

    /**
     * Holds the running background download so a newer one can cancel it.
     */
    Cancelable bgDownload;

    /**
     * Empty URLs are ignored. An older unfinished download is cancelled so it cannot overwrite a
     * newer background when it completes late.
     */
    private void loadBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.bgDownload != null && !this.bgDownload.isCancelled()) {
                this.bgDownload.cancel();
            }
            this.bgDownload = DownApi.get().downImg(url, new DownApi.DownloadCallback() {
                public void onResult(String result) {
                    ImageLoader.getInstance().loadAuto(result, FunChatRoomAct.this.iv_bg);
                }
            });
        }
    }

    /**
     * Set by server-driven closes before finish; finish reads it only inside its teardown branch.
     */
    boolean closedByServer = false;

    /**
     * The owner sees a dialog; "right" opens the help page and falls through to "left", so either
     * choice then closes the room. Other users only get a toast before it closes.
     */
    private void showRoomLocked() {
        if (isOwner) {
            DialogHelper.showRoomBanDialog(this, new MenuHelper.StringCallback() {
                public void onResult(String selected) {
                    switch (selected) {
                        case "right":
                            startActivity(new Intent(activity, HelpAct.class));
                        case "left":
                            break;
                    }
                    closedByServer = true;
                    finish();
                }
            });
        } else {
            ToastUtils.getInstance().showToast("房间已封禁");
            this.closedByServer = true;
            this.finish();
        }

    }

    /**
     * For the owner, the superclass exit dialog handles the ban; everyone else is closed at once.
     */
    private void showOwnerLocked() {
        if (isOwner) {
            this.showExitDialog();
        } else {
            ToastUtils.getInstance().showToast("房主和他的房间已封禁");
            this.closedByServer = true;
            this.finish();
        }
    }

    /**
     * Swings the icon from -45 to 45 degrees around its center, 500 ms each way, reversing without
     * end until the click clears it.
     */
    private void playRedpackAnim() {
        ivRedpack.clearAnimation();
        RotateAnimation an = new RotateAnimation(-45, 45, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(500L);
        an.setRepeatMode(Animation.REVERSE);
        an.setRepeatCount(-1);
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(an);
        ivRedpack.startAnimation(as);
    }

    /**
     * When true, finish keeps the room alive in RoomManager instead of cleaning it up. It is set
     * by the back button, the "float" choice, and reset by handleIntent.
     */
    boolean minimized = false;
    /**
     * Posts delayed work such as the type 10 append; finish removes all its callbacks.
     */
    Handler handler = new Handler();

    /**
     * Returns the seat panel itself, not a copy.
     */
    public Game21Panel initFloatView() {
        return this.micSeats;
    }

    /**
     * Remembers which seat the popup was opened for. The mic is looked up again when the choice
     * arrives, so each toggle sends the opposite of the seat's state at that moment.
     */
    class MicOperationCallback implements MenuHelper.StringCallback {
        int micIndex;

        MicOperationCallback(int index) {
            this.micIndex = index;
        }

        public void onResult(final String result) {
            final RoomMic mic = micSeats.getMic(this.micIndex);
            switch (result) {
                case "music":
                    showNonCancelableLoading();
                    // For example, a seat at index 1 with music off sends true for position 2, and
                    // only the loading dialog is closed on return.
                    ServerApi.getInstance().startOrCancelMusicAuth(!mic.isMusic(), roomId, this.micIndex + 1, new
                            ResponseCallback() {
                                public void onFinished() {
                                    hideLoading();
                                }
                            });
                    break;
                case "up":
                    requestMic(this.micIndex);
                    break;
                case "stop":
                    showNonCancelableLoading();
                    ServerApi.getInstance().switchWheatState(!mic.isStop(), roomId, this.micIndex + 1, new
                            ResponseCallback() {
                                public void onFinished() {
                                    hideLoading();
                                }
                            });
                    break;
                case "mute":
                    showNonCancelableLoading();
                    ServerApi.getInstance().forbidOrReleaseWheat(!mic.isMute(), roomId, this.micIndex + 1, new
                            ResponseCallback() {
                                public void onFinished() {
                                    hideLoading();
                                }
                            });
                    break;
                case "down":
                    showNonCancelableLoading();
                    // Removing yourself also stops local sending when the server confirms.
                    final String downUserId = mic.getMicUserId();
                    ServerApi.getInstance().lowerWheat(true, roomId, downUserId, this.micIndex + 1, new
                            ResponseCallback() {
                                public void onFinished() {
                                    hideLoading();
                                }

                                public void onDataReceived(JsonObject data) {
                                    if (TextUtils.equals(downUserId, userId)) {
                                        RTCManager.getInstance().setAnchorMode(false);
                                        micIcon.setVisibility(View.GONE);
                                    }
                                }
                            });
                    break;
                case "push":
                    // Opens the room user list so a user can be placed on this seat, sent as
                    // position index + 1.
                    MenuHelper.getInstance().showRoomUserListAt(activity, room, this.micIndex + 1, rootLayout);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts event 121 first, then chooses between keeping the room floating and tearing it down;
     * both paths reset seats, pending handler work, gifts and the music spin.
     */
    @Override
    public void finish() {
        super.finish();
        new MsgEvent(121).post();
        // A minimized close without room data turns into a full close, since the floating path
        // needs room.
        if (this.room == null && this.minimized) {
            this.minimized = false;
            ToastUtils.showTitledToast("房间数据错误");
        }
        if (this.minimized) {
            // Records your 1-based seat on the room. For example, index 2 becomes 3, and not
            // seated gives -1 + 1, which is 0.
            room.mePos = this.micSeats.findSeat(this.userId) + 1;
            RoomManager.getInstance().currentRoom = this.room;
            new MsgEvent(114).post();
            overridePendingTransition(R.anim.alpha_show, R.anim.room_scale_out);
            // The adapter is parked in RoomManager; onCreate reuses it through getHandler when the
            // room is reopened.
            RoomManager.getInstance().setHandler(this.msgAdapter);
            RoomManager.getInstance().register();
        } else {
            if (!this.closedByServer) {
            }
            // A full close clears the room and the stored adapter and dismisses every popup.
            RoomManager.getInstance().cleanupRoom();
            RoomManager.getInstance().clearHandler();
            MenuHelper.getInstance().dismissAll();
        }
        this.micSeats.reset();
        this.handler.removeCallbacksAndMessages(null);
        this.giftManager.clear();
        this.musicAnim.cancel();
    }

    /**
     * A repeat start for the same room keeps the current screen; another room id empties the list
     * and runs the full entry again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int rid = intent.getIntExtra("key_rid", 0);
        if (this.roomId != rid) {
            msgAdapter.setNewData((List) null);
            this.handleIntent(intent);
        }
    }

    /**
     * Back closes the topmost web overlay in order: yyl, then game, then ddz. Only the game page
     * is blanked. When none is open, it shows the exit dialog and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_yyl.getVisibility() == View.VISIBLE) {
                web_yyl.setVisibility(View.GONE);
            } else if (web_game.getVisibility() == View.VISIBLE) {
                web_game.setVisibility(View.GONE);
                web_game.loadUrl("about:blank");
            } else if (web_ddz.getVisibility() == View.VISIBLE) {
                web_ddz.setVisibility(View.GONE);
            } else {
                this.onBackPressed();
                ret = false;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The three web views are destroyed after the superclass teardown; finish does not touch them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        web_ddz.destroy();
        web_game.destroy();
        web_yyl.destroy();
    }

    /**
     * Queue of type 10001 banners shown in ll. hornBusy marks one on screen, and hornAnimator and
     * hornView belong to it.
     */
    LinkedList<AppMsg> hornQueue = new LinkedList();
    boolean hornBusy = false;
    /**
     * Written by both showNextHorn and showNextNotice, so it holds whichever item was taken from
     * either queue last.
     */
    AppMsg currentHorn;
    AnimatorSet hornAnimator;
    View hornView;
    LinkedList<AppMsg> noticeQueue = new LinkedList();
    boolean noticeBusy = false;

    /**
     * Takes code 111 banners. Type 10001 goes to the horn queue and every other type to the notice
     * queue; then the matching show method is called.
     */
    @Override // subscribed through RoomNoticeAct's @Subscribe (EventBus 3.2.0 can throw on an annotated override)
    public void onMessageSys(MsgEvent event) {
        switch (event.getCode()) {
            case 111:
                AppMsg msg = (AppMsg) event.getData();
                ToastUtils.logInfo("来了");
                if (msg.type == 10001) {
                    // Every 10001 already waiting is cut to a one-second stay. For example, two
                    // queued horns of length 5 each drop to 1.
                    for (int i = 0; i < this.hornQueue.size(); i++) {
                        if (this.hornQueue.get(i).type == 10001) {
                            this.hornQueue.get(i).hornLength = 1;
                        }
                    }
                    // cz stays true when the queue holds only 10001 items, and also when it is
                    // empty.
                    boolean cz = true;
                    for (int i = 0; i < this.hornQueue.size(); i++) {
                        if (this.hornQueue.get(i).type != 10001) {
                            cz = false;
                            break;
                        }
                    }
                    // In that case a running 10001 horn longer than one second is removed and its
                    // animator cancelled, and the cancel callback moves on to the next horn.
                    if (cz) {
                        if (this.hornBusy) {
                            if (this.currentHorn != null) {
                                if (this.currentHorn.type == 10001) {
                                    if (this.currentHorn.hornLength > 1) {
                                        ll.removeView(this.hornView);
                                        if (this.hornAnimator != null) {
                                            this.hornAnimator.cancel();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    this.hornQueue.addLast(msg);
                    this.showNextHorn();
                } else {
                    // The notice queue gets the same shortening and interruption rules, but the
                    // interruption is checked through noticeBusy and noticeView2.
                    for (int i = 0; i < this.noticeQueue.size(); i++) {
                        if (this.noticeQueue.get(i).type == 10001) {
                            this.noticeQueue.get(i).hornLength = 1;
                        }
                    }
                    boolean cz = true;
                    for (int i = 0; i < this.noticeQueue.size(); i++) {
                        if (this.noticeQueue.get(i).type != 10001) {
                            cz = false;
                            break;
                        }
                    }
                    if (cz) {
                        if (this.noticeBusy) {
                            if (this.currentHorn != null) {
                                if (this.currentHorn.type == 10001) {
                                    if (this.currentHorn.hornLength > 1) {
                                        decorView.removeView(this.noticeView2);
                                        if (this.noticeAnimator2 != null) {
                                            this.noticeAnimator2.cancel();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    this.noticeQueue.addLast(msg);
                    this.showNextNotice();
                }
                break;
        }
    }


    /**
     * Takes the head item and marks the horn busy. If showing it throws, the item is skipped and
     * the next one is tried.
     */
    private void showNextHorn() {
        if (!this.hornQueue.isEmpty()) {
            this.currentHorn = this.hornQueue.poll();
            this.hornBusy = true;
            try {
                this.showHorn();
            } catch (Exception e) {
                this.hornBusy = false;
                this.showNextHorn();
            }
        }
    }

    /**
     * Unlike the horn path, it starts nothing while a notice is on screen; the animator callbacks
     * call it again when that notice ends.
     */
    private void showNextNotice() {
        if (!this.noticeQueue.isEmpty()) {
            if (!this.noticeBusy) {
                this.currentHorn = this.noticeQueue.poll();
                this.noticeBusy = true;
                try {
                    this.showNotice2();
                } catch (Exception e) {
                    this.noticeBusy = false;
                    this.showNextNotice();
                }
            }
        }
    }


    /**
     * Removes any previous horn view and cancels its animator before showing the current item;
     * only type 10001 is displayed.
     */
    private void showHorn() {
        final AppMsg msg = this.currentHorn;
        this.ll.removeView(this.hornView);
        if (this.hornAnimator != null) {
            this.hornAnimator.cancel();
        }
        Log.e("AAAA==---", msg.type + "--老6-" + msg.hornLength + "===" + msg.msg);
        if (msg.type == 10001) {
            // An amount below the stored one is not shown and becomes the new stored value. For
            // example, stored 100 with 50 arriving stores 50.
            if (msg.hornAmount < PrefsManager.getInstance().getInt("horn_amount", 0)) {
                PrefsManager.getInstance().putInt("horn_amount", msg.hornAmount);
            } else {
                this.hornView = View.inflate(this, R.layout.view_notice_sys, null);
                ((TextView) this.hornView.findViewById(R.id.tv_name)).setText(msg.name);
                ((TextView) this.hornView.findViewById(R.id.tv_msg)).setText(msg.msg);
                ImageView sdvAvatar = (ImageView) this.hornView.findViewById(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadAuto(msg.imgUrl, sdvAvatar);
                ImageView levelUrl = (ImageView) this.hornView.findViewById(R.id.iv_level_url);
                ImageLoader.getInstance().loadAuto(msg.levelUrl, levelUrl);
                ((TextView) this.hornView.findViewById(R.id.tv_money)).setText(String.format("%s", msg.hornAmount));
                this.ll.addView(this.hornView);
                // The banner slides in from the right screen edge to 0 and later slides out to
                // minus the screen width.
                int w = ToastUtils.getInstance().getScreenDimension(this, false);
                ObjectAnimator move1 = ObjectAnimator.ofFloat(this.hornView, "translationX", new float[]{(float) w, 0.0F});
                ObjectAnimator move2 = ObjectAnimator.ofFloat(this.hornView, "translationX", new float[]{0.0F, (float) -w});
                this.hornAnimator = new AnimatorSet();
                this.hornAnimator.play(move1);
                // The stay is hornLength seconds, so length 3 starts the slide-out 3000 ms after
                // the set starts.
                long show = (long) (msg.hornLength * 1000);
                Log.e("AAAA==---", msg.hornAmount + "---" + PrefsManager.getInstance().getInt("horn_amount", 0) + "---" + show);
                this.hornAnimator.play(move2).after(show);
                // Saves this amount as the threshold for the next horn.
                PrefsManager.getInstance().putInt("horn_amount", msg.hornAmount);
                this.hornAnimator.start();
                // Both end and cancel remove the view, clear hornBusy and take the next horn, so
                // the queue keeps moving when a horn is interrupted.
                this.hornAnimator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        ll.removeView(hornView);
                        hornBusy = false;
                        showNextHorn();
                    }

                    public void onAnimationCancel(Animator animation) {
                        ll.removeView(hornView);
                        hornBusy = false;
                        showNextHorn();
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }

    /**
     * Shows the current notice at the top of the window through decorView, with a gift layout for
     * type 10002 and a game layout for type 10004.
     */
    private void showNotice2() {
        final AppMsg msg = this.currentHorn;
        decorView.removeView(this.noticeView2);
        if (this.noticeAnimator2 != null) {
            this.noticeAnimator2.cancel();
        }
        // Other types are not shown, and noticeBusy is cleared.
        if (msg.type != 10002 && msg.type != 10004) {
            noticeBusy = false;
            showNextNotice();
        } else {
            if (msg.type == 10002) {
                this.noticeView2 = View.inflate(this, R.layout.view_notice_gift, null);
                ImageView sdvAvatar = (ImageView) this.noticeView2.findViewById(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadAuto(msg.imgUrl, sdvAvatar);
                ((TextView) this.noticeView2.findViewById(R.id.tv_msg)).setText(msg.name + "\n" + msg.msg);
                ((TextView) this.noticeView2.findViewById(R.id.tv_gift)).setText(String.format("%sx%s", msg.giftName,
                        msg.giftNum));
                // The notice button joins the room named in the message.
                this.noticeView2.findViewById(R.id.iv_weiguan).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                    }
                });
            } else if (msg.type == 10004) {
                this.noticeView2 = View.inflate(this, R.layout.view_notice_game, null);
                ((TextView) this.noticeView2.findViewById(R.id.tv_uname)).setText(msg.name);
                ((TextView) this.noticeView2.findViewById(R.id.tv_msg_toast)).setText("恭喜");
                ((TextView) this.noticeView2.findViewById(R.id.tv_msg)).setText(msg.msg);
                ImageView iconUset = (ImageView) this.noticeView2.findViewById(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadAuto(msg.imgUrl, iconUset);
                ((TextView) this.noticeView2.findViewById(R.id.tv_gift)).setText(String.format("%sx%s", msg.giftName,
                        msg.giftNum));
                ImageView iconGift = (ImageView) this.noticeView2.findViewById(R.id.tv_gift_url);
                ImageLoader.getInstance().loadAuto(msg.giftUrl, iconGift);
                this.noticeView2.findViewById(R.id.iv_weiguan).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                    }
                });
            }
            // Placed under the status bar plus a fixed dimension, since decorView covers the whole
            // window.
            this.noticeView2.setTranslationY((float) (ToastUtils.getStatusBarHeight() + ToastUtils
                    .getDimensionPixels(R.dimen.size_px_110_w750)));
            decorView.addView(this.noticeView2);
            int w = ToastUtils.getInstance().getScreenDimension(this, false);
            ObjectAnimator move1 = ObjectAnimator.ofFloat(this.noticeView2, "translationX", new float[]{(float) w, 0.0F});
            ObjectAnimator move2 = ObjectAnimator.ofFloat(this.noticeView2, "translationX", new float[]{0.0F, (float) -w});
            this.noticeAnimator2 = new AnimatorSet();
            this.noticeAnimator2.play(move1);
            // A stay of 0 or less falls back to 3000 ms; for example, hornLength 0 gives a 3000 ms
            // delay.
            int delay = msg.hornLength * 1000;
            if (delay > 0) {
                this.noticeAnimator2.play(move2).after((long) delay);
            } else {
                this.noticeAnimator2.play(move2).after(3000L);
            }
            this.noticeAnimator2.start();
            // As with horns, both end and cancel remove the view, clear noticeBusy and move to the
            // next notice.
            this.noticeAnimator2.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    decorView.removeView(noticeView2);
                    noticeBusy = false;
                    showNextNotice();
                }

                public void onAnimationCancel(Animator animation) {
                    decorView.removeView(noticeView2);
                    noticeBusy = false;
                    showNextNotice();
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }
}
