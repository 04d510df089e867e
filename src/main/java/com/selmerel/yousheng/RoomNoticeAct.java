/*
 * Base screen that lays two overlays over any subclass's window: a draggable floating card for the
 * room in RoomManager.currentRoom, and a queue of sliding notice banners fed by EventBus
 * MsgEvents. onCreate registers for events and builds the card. onStart and code 114 attach the
 * card and code 115 detaches it, while its position is read from and written back to RoomManager
 * so it keeps its place across screens. Code 111 appends an AppMsg to msgQueue, and showNextMsg
 * plays one banner at a time, guarded by noticeShowing; each banner's animation end pulls the next
 * one. It also offers page-setup helpers and an image picker whose thumbnails are drawn by
 * loadImage.
 */
package com.selmerel.yousheng;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.asksira.bsimagepicker.BSImagePicker;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.HelpAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.login.BaseAct;
import com.selmerel.yousheng.model.AppMsg;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.io.File;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomNoticeAct extends BaseAct implements BSImagePicker.ImageLoaderDelegate {
    /**
     * Self reference used inside anonymous listeners, where plain this would mean the listener.
     */
    protected RoomNoticeAct activity;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        EventBus.getDefault().register(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        this.initFloatView();
        this.decorView = (FrameLayout)this.getWindow().getDecorView();
    }

    /**
     * Builds the floating card and its drag handling once. The bounds maxX and maxY are fixed here
     * from the screen size at creation and are not recomputed later.
     */
    private void initFloatView() {
        this.floatView = View.inflate(RoomNoticeAct.this, R.layout.view_float_room, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        int screenHeight = ToastUtils.getInstance().getScreenDimension(RoomNoticeAct.this, true);
        int screenWidth = ToastUtils.getInstance().getScreenDimension(RoomNoticeAct.this, false);
        int diameter = ToastUtils.getDimensionPixels(R.dimen.size_px_336_w750);
        int diameter2 = ToastUtils.getDimensionPixels(R.dimen.size_px_80_w750);
        // Right-edge limit is the screen width minus the card's width dimension and a 16-unit
        // margin. For example, a 1080 px screen with a 484 px card and a 23 px margin gives maxX =
        // 573.
        final int maxX = screenWidth - diameter - ToastUtils.getDimensionPixels(R.dimen.size_px_16_w750);
        // Bottom limit subtracts the card's height dimension and a 184-unit margin from the screen
        // height, then adds the navigation bar height back.
        final int maxY = screenHeight - diameter2 - ToastUtils.getDimensionPixels(R.dimen.size_px_184_w750) + ToastUtils.getNavigationBarHeight(activity);
        // A posX of 0 means no position has been stored yet, so the first card starts at the
        // bottom-right limit. Stored positions live in RoomManager and are shared by every screen
        // that extends this class.
        if (RoomManager.getInstance().posX == 0f) {
            RoomManager.getInstance().posX = maxX;
            RoomManager.getInstance().posY = maxY;
        }
        float posX = RoomManager.getInstance().posX;
        float posY = RoomManager.getInstance().posY;
        this.floatView.setTranslationX(posX);
        this.floatView.setTranslationY(posY);
        this.floatView.setLayoutParams(lp);
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Last raw pointer position turns each move into a delta. The down position and down
            // time decide afterwards whether the gesture was a tap.
            float lastX, lastY;
            float downX, downY;

            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bool = false;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Deltas come from raw screen coordinates because the view itself moves, which
                    // would shift view-relative coordinates under the finger.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    float x = floatView.getTranslationX() + dx;
                    float y = floatView.getTranslationY() + dy;

                    // Clamps to the range from the 16-unit margin to maxX horizontally and from
                    // the 50-unit margin to maxY vertically, so the card cannot leave the screen.
                    if (x > maxX) {
                        x = maxX;
                    }
                    if (x < ToastUtils.getDimensionPixels(R.dimen.size_px_16_w750)) {
                        x = ToastUtils.getDimensionPixels(R.dimen.size_px_16_w750);
                    }
                    if (y > maxY) {
                        y = maxY;
                    }
                    if (y < ToastUtils.getDimensionPixels(R.dimen.size_px_50_w750)) {
                        y = ToastUtils.getDimensionPixels(R.dimen.size_px_50_w750);
                    }

                    floatView.setTranslationX(x);
                    floatView.setTranslationY(y);

                    lastX = event.getRawX();
                    lastY = event.getRawY();

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downTime = System.currentTimeMillis();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Stores the dropped position, truncated to whole pixels, so onResume and
                    // other screens place the card at the same spot.
                    RoomManager.getInstance().posX = (int) floatView.getTranslationX();
                    RoomManager.getInstance().posY = (int) floatView.getTranslationY();

                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    //down ==> up not trigger slide action
                    boolean slideAction = (System.currentTimeMillis() - downTime) > 500
                            || Math.abs(lastX - downX) > 10
                            || Math.abs(lastY - downY) > 10;
                    // Consuming the UP event keeps the view's click from firing, so a drag does
                    // not open the room. A 200 ms press that moves 4 px returns false and the
                    // click runs; a 600 ms press or a 12 px move returns true.
                    if (slideAction) {
                        return true;
                    }
                }

                return bool;
            }
        });
    }

    View floatView;
    /**
     * Whether this activity's decorView currently holds the card; it keeps showFloatRoom from
     * building and adding it twice.
     */
    boolean floatShown;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("native:" + getClass().getName());
        // Login is re-attempted on every resume, not only on first start.
        IMManager.getInstance().autoLogin();
        // Reapplies the shared position because another screen may have moved the card while this
        // one was hidden. The 0 check skips a position that was never set.
        if (floatShown) {
            float posX = RoomManager.getInstance().posX;
            float posY = RoomManager.getInstance().posY;
            if (posX != 0f) {
                floatView.setTranslationX(posX);
                floatView.setTranslationY(posY);
            }
        }
    }

    /**
     * Helper for subclasses with the standard title bar; the back and title helpers each do
     * nothing if their view is absent from the layout.
     */
    protected void setupPage(String title) {
        bindBackButton();
        showTitle(title);
        applyTitleBarHeight();
    }

    protected void bindBackButton() {
        if (findViewById(R.id.iv_back) != null) {
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void showTitle(String title) {
        if (findViewById(R.id.tv_title) != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
    }

    @Override
    public void loadImage(File file, ImageView imageView) {
        Glide.with(this).load(file).into(imageView);
    }

    protected void showImagePicker(String tag) {
        // The authority must match a FileProvider declared under this package name, and the tag is
        // handed to the picker to identify the request.
        new BSImagePicker.Builder(getPackageName() + ".fileProvider")
                .setTag(tag)
                .build()
                .show(getSupportFragmentManager(), "picker");
    }

    protected void onStart() {
        // Runs on every return to the foreground, so a room entered from another screen appears
        // here without waiting for an event.
        super.onStart();
        showFloatRoom();
    }

    protected void showFloatRoom() {
        // Does nothing when the card is already shown or no room is current.
        if (!floatShown) {
            final RoomInfo roomInfo = RoomManager.getInstance().currentRoom;
            if (roomInfo != null) {
                // Removing first keeps addView from throwing if the view is still attached to a
                // parent.
                decorView.removeView(floatView);
                decorView.addView(floatView);
                this.floatView.setVisibility(View.VISIBLE);
                // Starts fully transparent, so the alpha animation, delayed 500 ms and lasting
                // 1000 ms, fades it in.
                this.floatView.setAlpha(0);

                ObjectAnimator object1 = ObjectAnimator.ofFloat(floatView, "alpha", 0f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setStartDelay(500);
                animatorSet.setDuration(1000);
                animatorSet.play(object1);
                animatorSet.start();
                ImageLoader.getInstance().loadCircleWithError(roomInfo.getAvatarUrl(), (ImageView) this.floatView.findViewById(R.id.iv_icon), ImageLoader.getLoadErrorImage());
                ((TextView) this.floatView.findViewById(R.id.tv_room_name)).setText(roomInfo.getName());
                ((TextView) this.floatView.findViewById(R.id.tv_user_name)).setText(roomInfo.getNickname());
                // A tap calls the onFloatRoomClick hook first, then opens the room by its id.
                this.floatView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onFloatRoomClick();
                        FunChatRoomAct.start(activity, roomInfo.getId());
                    }
                });
                this.floatView.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showLoading(true);
                        // The room is left on the server first; local room state is cleared in
                        // onFinished, when the request completes.
                        ServerApi.getInstance().exitRoom(User.get().getId(), roomInfo.getId(), 0, new ResponseCallback() {
                            public void onFinished() {
                                hideLoading();
                                RoomManager.getInstance().cleanupRoom();
                            }
                        });
                    }
                });
                this.floatShown = true;
            }
        }
    }

    /**
     * Empty hook that subclasses override; it is called just before the room screen starts.
     */
    protected void onFloatRoomClick() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageFloat(MsgEvent event) {
        switch (event.getCode()) {
            case 114: // 显示房间悬浮窗
                showFloatRoom();
                break;
            case 115: // 关闭房间悬浮窗
                // Clearing the room and floatShown means a later onStart or code 114 rebuilds the
                // card only if a new current room has been set.
                RoomManager.getInstance().currentRoom = null;
                decorView.removeView(floatView);
                floatShown = false;
                RoomManager.getInstance().unregister();
                break;
            default:
                break;
        }
    }

    public FrameLayout decorView;
    View noticeView;
    AnimatorSet noticeAnimator;
    /**
     * Pending banners in arrival order. It is only touched on the main thread, from the subscriber
     * and from animator callbacks.
     */
    LinkedList<AppMsg> msgQueue = new LinkedList<>();

    /**
     * Both buttons log out with the same argument; only "right" also opens HelpAct, and any other
     * result changes nothing.
     */
    public void showExitDialog() {
        DialogHelper.showAccountBanDialog(RoomNoticeAct.this, new MenuHelper.StringCallback() {
            @Override
            public void onResult(String result) {
                switch (result) {
                    case "left":
                        BaseApplication.getInstance().logout(3);
                        break;
                    case "right":
                        BaseApplication.getInstance().logout(3);
                        startActivity(new Intent(activity, HelpAct.class));
                        break;
                }
            }

        });
    }

    /**
     * 跑道消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSys(MsgEvent event) {
        // Code 111 queues a banner and code 124 shows the exit dialog.
        switch (event.getCode()) {
            case 111:
                AppMsg msg = (AppMsg) event.getData();
                ToastUtils.logInfo("====" + msg.type + "--" + msg.msg + "--" + msg.giftName);

                //缓存区中的跑道消息只播放1秒
                boolean hasOtherMsg = false;
                for (int i = 0; i < msgQueue.size(); i++) {
                    // hornLength sets the exit delay in showNotice, so a value of 1 makes the
                    // banner leave 1000 ms after its set starts.
                    if (msgQueue.get(i).type == 10001) {
                        msgQueue.get(i).hornLength = 1;
                    }
                }

                for(int i = 0;i<msgQueue.size();i++){
                    if(msgQueue.get(i).type!=10001){
                        hasOtherMsg = true;
                        break;
                    }
                }
                //如果正在播跑道且缓存区只有跑道消息，则结束当前跑道
                if(!hasOtherMsg && noticeShowing && currentMsg!=null && currentMsg.type == 10001
                        && currentMsg.hornLength >1){
                    decorView.removeView(noticeView);
                    if(noticeAnimator!=null)noticeAnimator.cancel();
                }

                // If a banner is still playing, showNextMsg returns at once and the message waits
                // for the current animation's end callback.
                msgQueue.addLast(msg);
                showNextMsg();
                break;
            case 124:
                showExitDialog();
                break;

        }
    }

    /**
     * Single-banner lock: set when a message is taken from the queue, cleared by the animator
     * callbacks or when showing fails.
     */
    boolean noticeShowing = false;
    AppMsg currentMsg = null;

    /**
     * Takes the head of the queue only when nothing is playing. If showNotice throws, the lock is
     * released and the next message is tried, so one failing message is dropped instead of
     * stalling the queue. Recursion depth is at most the queue length.
     */
    private void showNextMsg() {
        ToastUtils.logInfo("====A==" + noticeShowing);
        if (msgQueue.isEmpty() || noticeShowing) {
            return;
        }
        currentMsg = msgQueue.poll();
        noticeShowing = true;
        ToastUtils.logInfo("====B");
        try {
            showNotice();
        } catch (Exception ex) {
            noticeShowing = false;
            showNextMsg();
        }
    }

    private void showNotice() {
        // The click listeners capture this local, so they keep their message even after currentMsg
        // moves on.
        AppMsg msg = currentMsg;
        // Clears the previous banner and animator. Cancelling can fire the old listener, whose
        // showNextMsg returns early because noticeShowing is already true.
        decorView.removeView(noticeView);
        if (noticeAnimator != null) noticeAnimator.cancel();
        ToastUtils.logInfo("====C");

        // The type picks the layout; each clickable variant joins the room given by msg.rid.
        if (msg.type == 10003) {   //红包
            noticeView = View.inflate(activity, R.layout.view_notice_redpack, null);
            ((TextView) noticeView.findViewById(R.id.tv_name)).setText(msg.name);
            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.msg);
            noticeView.findViewById(R.id.tv_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                }
            });

        } else if (msg.type == 10002) {   //礼物
            noticeView = View.inflate(activity, R.layout.view_notice_gift, null);
            ImageView iv_user_avatar = noticeView.findViewById(R.id.iv_user_avatar);
            ImageLoader.getInstance().loadAuto(msg.imgUrl, iv_user_avatar);

            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.name + "\n" + msg.msg);
            ((TextView) noticeView.findViewById(R.id.tv_gift)).setText(String.format("%sx%s", msg.giftName, msg.giftNum));
            noticeView.findViewById(R.id.iv_weiguan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                }
            });

        } else if (msg.type == 10004) {   //游戏
            ToastUtils.logInfo("====D");
            noticeView = View.inflate(activity, R.layout.view_notice_game, null);
            ((TextView) noticeView.findViewById(R.id.tv_uname)).setText(msg.name);
            ((TextView) noticeView.findViewById(R.id.tv_msg_toast)).setText("恭喜");
            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.msg);
            ImageView iv_user_avatar = noticeView.findViewById(R.id.iv_user_avatar);
            ImageLoader.getInstance().loadAuto(msg.imgUrl, iv_user_avatar);
            ((TextView) noticeView.findViewById(R.id.tv_gift)).setText(String.format("%sx%s", msg.giftName, msg.giftNum));
            ImageView tv_gift_url = (ImageView) noticeView.findViewById(R.id.tv_gift_url);
            ImageLoader.getInstance().loadAuto(msg.giftUrl, tv_gift_url);
            noticeView.findViewById(R.id.iv_weiguan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                }
            });

        } else if (msg.type == 10005) {
            noticeView = View.inflate(activity, R.layout.view_notice_indllana, null);
            ((TextView) noticeView.findViewById(R.id.tv_uname)).setText(msg.name);
            ((TextView) noticeView.findViewById(R.id.tv_msg_toast)).setText("恭喜");
            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.msg);
            ImageView iv_user_avatar = noticeView.findViewById(R.id.iv_user_avatar);
            ImageLoader.getInstance().loadAuto(msg.imgUrl, iv_user_avatar);
            ImageView iv_level_url = noticeView.findViewById(R.id.iv_level_url);
            ImageLoader.getInstance().loadAuto(msg.levelUrl, iv_level_url);
            ((TextView) noticeView.findViewById(R.id.tv_gift)).setText(String.format("%sx%s", msg.giftName, msg.giftNum));
            ImageView tv_gift_url = (ImageView) noticeView.findViewById(R.id.tv_gift_url);
            ImageLoader.getInstance().loadAuto("https://static.example/gift/gift2/40003.svga", tv_gift_url);
            noticeView.findViewById(R.id.tv_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                }
            });
        } else if (msg.type == 10006) {
            noticeView = View.inflate(activity, R.layout.view_notice_dtoto, null);
            ((TextView) noticeView.findViewById(R.id.tv_uname)).setText(msg.name);
            ((TextView) noticeView.findViewById(R.id.tv_msg_toast)).setText("恭喜");
            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.msg);
            ImageView iv_user_avatar = noticeView.findViewById(R.id.iv_user_avatar);
            ImageLoader.getInstance().loadAuto(msg.imgUrl, iv_user_avatar);
            ImageView iv_level_url = noticeView.findViewById(R.id.iv_level_url);
            ImageLoader.getInstance().loadAuto(msg.levelUrl, iv_level_url);
            noticeView.findViewById(R.id.tv_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomManager.getInstance().joinRoomWithCallback(activity, msg.rid, new ResponseCallback());
                }
            });
        } else {
            // Any other type, 10001 included, inflates the system layout but is never attached or
            // animated here; the lock is released and the next queued message is tried.
            noticeView = View.inflate(activity, R.layout.view_notice_sys, null);
            ((TextView) noticeView.findViewById(R.id.tv_name)).setText(msg.name);
            ((TextView) noticeView.findViewById(R.id.tv_msg)).setText(msg.msg);
            noticeShowing = false;
            showNextMsg();
            return;
        }
        // The banner sits below the status bar, offset by a further 110 units.
        noticeView.setTranslationY(ToastUtils.getStatusBarHeight() + ToastUtils.getDimensionPixels(R.dimen.size_px_110_w750));
        decorView.addView(noticeView);
        int screenWidth = ToastUtils.getInstance().getScreenDimension(this, false);
        // Slides in from the right edge to 0, then out past the left edge; both animators keep the
        // default ValueAnimator duration.
        ObjectAnimator object0 = ObjectAnimator.ofFloat(noticeView, "translationX", screenWidth, 0f);
        ObjectAnimator object1 = ObjectAnimator.ofFloat(noticeView, "translationX", 0f, -screenWidth);
        noticeAnimator = new AnimatorSet();
        noticeAnimator.play(object0);
        // hornLength, in seconds, delays the exit slide from the start of the set, so 5 gives 5000
        // ms; 0 or less falls back to 3000 ms.
        int duration = msg.hornLength;
        if (duration > 0) {
            noticeAnimator.play(object1).after(duration * 1000);
        } else {
            noticeAnimator.play(object1).after(3000);
        }
        noticeAnimator.start();
        // Both end and cancel detach the banner, release the lock and show the next message, which
        // chains through the whole queue.
        noticeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(noticeView);
                noticeShowing = false;
                showNextMsg();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                decorView.removeView(noticeView);
                noticeShowing = false;
                showNextMsg();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, pairing with the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics page span that onResume opened with the same name.
        MobclickAgent.onPageEnd("native:" + getClass().getName());
    }

}
