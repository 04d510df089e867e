/*
 * Shows a bottom popup with another room member's profile and the actions allowed on them in a
 * voice room. The owner calls bindMic with a RoomMic. That call stores the user and room ids,
 * decides from saved preferences whether the room-management row appears and wires its buttons. It
 * then loads the profile from the server and fills the views when the answer arrives.
 * onViewClicked handles the profile buttons and reads the same shared fields, so its actions need
 * bindMic first, and those needing the nickname do nothing until the profile has loaded. Results
 * reach the owner through a string callback and a gift listener.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.ReportAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.dialog.EliminateCharmDialog;
import com.selmerel.yousheng.model.RoomMic;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

/**
 * The activity reference and dismiss come from the base popup class; this class adds the content,
 * click handling and profile loading.
 */
public class UserInfoWindow extends BasePopupWindow {


    /**
     * The callback receives "head" when the profile screen is opened and "room_out" after a kick
     * succeeds. It may stay unset, because every use checks it for null first.
     */
    public void setCallback(MenuHelper.StringCallback callback) {
        this.callback = callback;
    }

    private MenuHelper.StringCallback callback;

    /**
     * Dispatches on the clicked view's id; an id that matches no case falls through the switch and
     * does nothing.
     */
    @OnClick({2131296653, 2131297263, 2131297187, 2131297160, 2131297196, 2131297270, 2131297204, 2131297220,
            2131297217, 2131297219, 2131296337, 2131297319, 2131297309})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_eliminate_charm:
                // The dialog needs the nickname, so the tap is ignored until the profile request
                // has filled user; roomId is passed on as the string built in bindMic.
                if (user == null) break;
                new EliminateCharmDialog(activity, userId, user.getNickname(), roomId + "").show();
                break;
            case R.id.tv_id:
                if (user == null) {
                    return;
                }
                // Copying happens only when the profile has loaded and its showId is non-empty;
                // otherwise the method returns and the window stays open.
                String showId = user.showId;

                if (TextUtils.isEmpty(showId)) {
                    return;
                }

                ToastUtils.copyText(showId);
                break;
            case R.id.iv_head:
            case R.id.tv_user_info:
                // Opens the full profile screen with the target uid and the signed-in uid, then
                // closes this window and tells the owner "head".
                UserInfoAct.startWithUidAndDuUser(userId, User.get().getId() , activity);

                dismiss();
                if (callback != null) {
                    callback.onResult("head");
                }
                break;
            case R.id.tv_chat:
                // Chatting with oneself is refused with a toast and the window stays open.
                if (TextUtils.equals(User.get().getId(), userId)) {
                    ToastUtils.getInstance().showToast("不能聊自己");
                    return;
                }
                // nickname is null while the profile is still loading; in that case no chat screen
                // starts, but the window still closes.
                String nickname = user != null ? user.getNickname() : null;
                if (nickname != null) {
                    FunChatAct.start(activity, userId, user.getNickname(), "背包");
                }

                dismiss();
                break;
            case R.id.tv_to:
                if (user == null) break;
                // roomId is only set by bindMic from the numeric mic.rid, so parseInt succeeds
                // once bindMic has run. The number window opens prefilled with "@" plus the
                // nickname.
                MenuHelper.getInstance().showNumberWindow(activity, Integer.parseInt(roomId), 0, "@" + user.getNickname());
                dismiss();
                break;
            case R.id.tv_follow:
                // Sends the inverse of the current flag. The flag, label and background flip only
                // when the server returns data, so a failed request leaves them unchanged.
                // Example: following false sends true, and on success following becomes true and
                // the button shows the unfollow text.
                ServerApi.getInstance().concernUser(!following, userId, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject object) {
                        following = !following;
                        tvFollow.setText(following ? "取消关注" : "关注");
                        tvFollow.setBackgroundResource(following ? R.drawable.bg_918b8c_r_16 : R.drawable.bg_chat_r_16);
                    }
                });
                break;
            case R.id.tv_report:
                ReportAct.start(activity, userId, 2);
                break;
            case R.id.tv_gift:
                // Unlike callback, giftListener is used without a null check, so setGiftListener
                // must be called before the gift button can be tapped.
                giftListener.onGift(userId);
                dismiss();
                break;
        }
    }


    /**
     * Lets the owner open its gift flow for the uid shown in this window.
     */
    public interface GiftListener {
        void onGift(String userId);
    }

    private GiftListener giftListener;

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }


    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.tv_gift)
    TextView tv_gift;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ll_age_bg)
    LinearLayout llAgeBg;

    @BindView(R.id.tv_star_pos)
    TextView tvStarPos;
    @BindView(R.id.tv_signtext)
    TextView tvSigntext;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_icon_level)
    ImageView ivIconLevel;
    @BindView(R.id.tv_level_name)
    TextView tvLevelName;

    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.ll_level_content)
    LinearLayout ll_level_content;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_doing)
    LinearLayout llDoing;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.bt_eliminate_charm)
    TextView bt_eliminate_charm;
    /**
     * Builds the popup once per instance; bindMic is called afterwards to fill it for a specific
     * mic seat.
     */
    public UserInfoWindow(Activity activity) {
        super(activity);

        // The bottom style is applied before the content is set, so the inflated layout is shown
        // with it.
        applyBottomStyle();
        View view = View.inflate(activity, R.layout.view_user_info, null);
        setContentView(view);
        // Binding must follow setContentView, since the @BindView fields and @OnClick handler are
        // looked up in the inflated view.
        ButterKnife.bind(this, view);
        // In test mode the gift button is made INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        if (ToastUtils.getInstance().isTest) {
            tv_gift.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * userId and roomId are filled by bindMic; user stays null until the profile request succeeds.
     */
    private String userId, roomId;
    private User user;
    /**
     * Mirrors the server's follow state; it is seeded from the loaded profile and flipped after
     * each successful follow request.
     */
    boolean following;

    /**
     * Reads the seat, decides on the management row, wires its buttons, then starts the profile
     * request whose answer fills the header views.
     */
    public void bindMic(RoomMic mic) {
        int location = mic.getMicLocation();
        userId = mic.getMicUserId();
        roomId = mic.rid + "";
        boolean isRoomList = mic.isRoomList;
        // Viewing oneself hides the report button and the action row.
        boolean is_mine = TextUtils.equals(User.get().getId(), userId);
        if (is_mine) {
            tvReport.setVisibility(View.INVISIBLE);
            llDoing.setVisibility(View.INVISIBLE);
        }
        // The row counts as the viewer's own room when mic.rid equals the saved "rid" preference,
        // which defaults to the user's room id. Example: mic.rid 1001 with saved rid 1001 makes
        // isSelf true.
        boolean isSelf = mic.rid == PrefsManager.getInstance().getInt("rid", User.get().getRoomId());
        boolean is_admin = PrefsManager.getInstance().getBoolean("room_admin", false);
        ToastUtils.log("====" + is_mine + "---"+isSelf+"===" + is_admin + "===" + mic.getUserRole());
        if (isSelf || is_admin) {
            llBottom.setVisibility(View.VISIBLE);
            // Seats opened from a room list hide the mic controls here.
            if (isRoomList) {
                llBottom.findViewById(R.id.tv_mic_out).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_close).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_mute).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_music).setVisibility(View.GONE);
            }
            // For oneself, or when an admin views a member whose role is 1, only the kick-free
            // charm button stays; every other case shows all controls.
            if (is_mine || (is_admin && mic.getUserRole() == 1)) {
                llBottom.findViewById(R.id.tv_room_out).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_out).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_close).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_mute).setVisibility(View.GONE);
                llBottom.findViewById(R.id.tv_mic_music).setVisibility(View.GONE);
                llBottom.findViewById(R.id.bt_eliminate_charm).setVisibility(View.VISIBLE);
            } else {
                llBottom.findViewById(R.id.tv_room_out).setVisibility(View.VISIBLE);
                llBottom.findViewById(R.id.tv_mic_out).setVisibility(View.VISIBLE);
                llBottom.findViewById(R.id.tv_mic_close).setVisibility(View.VISIBLE);
                llBottom.findViewById(R.id.tv_mic_mute).setVisibility(View.VISIBLE);
                llBottom.findViewById(R.id.tv_mic_music).setVisibility(View.VISIBLE);
                llBottom.findViewById(R.id.bt_eliminate_charm).setVisibility(View.VISIBLE);
            }

            // A muted seat never shows the music button, whichever branch ran above.
            if (mic.isMute()) {
                llBottom.findViewById(R.id.tv_mic_music).setVisibility(View.GONE);
            }

            // Kicking first closes this window and then, once the profile has loaded, asks for
            // confirmation. The kick request is
            // sent only after the user confirms. On success the callback gets "room_out", so the
            // owner can react to the removal.
            llBottom.findViewById(R.id.tv_room_out).setOnClickListener(v -> {
                dismiss();
                if (user == null) return;
                String[] g = {"踢出提示", String.format("是否确认将%s踢出房间？", user.getNickname()), "立即踢出"};

                MenuHelper.getInstance().showConfirmDialog(activity, activity.getWindow().getDecorView(), g, s -> {

                    ServerApi.getInstance().kickUser(mic.rid, userId, location, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject object) {
                            ToastUtils.getInstance().showToast("已踢出");
                            dismiss();
                            if (callback != null) {
                                callback.onResult("room_out");
                            }
                        }
                    });
                });


            });
            // Each mic action closes the window first, then sends its request; the toast appears
            // only when the server returns data.
            llBottom.findViewById(R.id.tv_mic_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ServerApi.getInstance().lowerWheat(false, mic.rid, userId, location, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject object) {
                            ToastUtils.getInstance().showToast("设置成功");
                        }
                    });
                }
            });

            // The label reflects the current mute flag and the request sends its inverse. Example:
            // a muted seat shows the unmute text and sends false.
            TextView tvMute = llBottom.findViewById(R.id.tv_mic_mute);
            tvMute.setText((mic.isMute() ? "开麦" : "禁麦"));
            tvMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ServerApi.getInstance().forbidOrReleaseWheat(!mic.isMute(), mic.rid, location, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject object) {
                            ToastUtils.getInstance().showToast("设置成功");
                        }
                    });
                }
            });

            // Same pattern as mute: the label reads the current music flag and the request sends
            // the opposite value.
            TextView tvMusic = llBottom.findViewById(R.id.tv_mic_music);
            tvMusic.setText((mic.isMusic() ? "关音乐" : "开音乐"));
            tvMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ServerApi.getInstance().startOrCancelMusicAuth(!mic.isMusic(), mic.rid, location, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject object) {
                            ToastUtils.getInstance().showToast("设置成功");
                        }
                    });
                }
            });
            // The label follows isStop, and the request sends !isStop to switch the seat state.
            TextView tvClose = llBottom.findViewById(R.id.tv_mic_close);
            tvClose.setText(mic.isStop() ? "解麦" : "封麦");
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ServerApi.getInstance().switchWheatState(!mic.isStop(), mic.rid, location, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject object) {
                            ToastUtils.getInstance().showToast("设置成功");
                        }
                    });
                }
            });

        } else {
            // Viewers who are neither in their own room nor admin get no management row.
            llBottom.setVisibility(View.GONE);
        }
        ((RoomNoticeAct) activity).showLoading(true);
        ServerApi.getInstance().queryUserByChatUser(userId, new ResponseCallback() {
            @Override
            public void onFinished() {
                ((RoomNoticeAct) activity).hideLoading();
            }

            @Override
            public void onDataReceived(JsonObject object) {
                // The profile is parsed from the "user" member of the response; this is the only
                // place user is set.
                user = new Gson().fromJson(object.get("user"), User.class);
                ImageLoader.getInstance().loadCircleWithFallback(user.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(user.getSex()));

                // The level image is shown only while the seat's user is online.
                if (mic.onLine()) {
                    ivLevel.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadAuto(user.levelUrl, ivLevel);
                } else {
                    ivLevel.setVisibility(View.GONE);

                }
                // Sex 2 selects one age background and any other value the other; the sex icon
                // below uses 1 for the man icon and anything else for the other icon.
                llAgeBg.setBackgroundResource(user.getSex() == 2 ? R.drawable.bg_ff0096_sk_r_22 : R.drawable.bg_0093ff_sk_r_22);
                tvId.setText(String.format("ID：%s", user.showId));
                tvName.setText(user.getNickname());
                ivSex.setImageResource(user.getSex() == 1 ? R.drawable.ic_man : R.drawable.ic_wuman);
                // Levels of 0 or below hide the level row. Levels 1 to 31 each have their own
                // icon, and any higher level shares icon 32; for example, level 40 shows
                // icon_level_b_32.
                if (user.level <= 0) {
                    ll_level_content.setVisibility(View.GONE);
                } else {
                    ivIconLevel.setImageResource(user.level == 1 ? R.drawable.icon_level_b_1 : user.level == 2 ? R.drawable.icon_level_b_2 : user.level == 3 ? R.drawable.icon_level_b_3 :
                            user.level == 4 ? R.drawable.icon_level_b_4 : user.level == 5 ? R.drawable.icon_level_b_5 : user.level == 6 ? R.drawable.icon_level_b_6 : user.level == 7 ? R.drawable.icon_level_b_7 :
                                    user.level == 8 ? R.drawable.icon_level_b_8 : user.level == 9 ? R.drawable.icon_level_b_9 : user.level == 10 ? R.drawable.icon_level_b_10 : user.level == 11 ? R.drawable.icon_level_b_11 :
                                            user.level == 12 ? R.drawable.icon_level_b_12 : user.level == 13 ? R.drawable.icon_level_b_13 : user.level == 14 ? R.drawable.icon_level_b_14 : user.level == 15 ? R.drawable.icon_level_b_15 :
                                                    user.level == 16 ? R.drawable.icon_level_b_16 : user.level == 17 ? R.drawable.icon_level_b_17 : user.level == 18 ? R.drawable.icon_level_b_18 : user.level == 19 ? R.drawable.icon_level_b_19 :
                                                            user.level == 20 ? R.drawable.icon_level_b_20 : user.level == 21 ? R.drawable.icon_level_b_21 : user.level == 22 ? R.drawable.icon_level_b_22 : user.level == 23 ? R.drawable.icon_level_b_23 :
                                                                    user.level == 24 ? R.drawable.icon_level_b_24 : user.level == 25 ? R.drawable.icon_level_b_25 : user.level == 26 ? R.drawable.icon_level_b_26 : user.level == 27 ? R.drawable.icon_level_b_27 :
                                                                            user.level == 28 ? R.drawable.icon_level_b_28 : user.level == 29 ? R.drawable.icon_level_b_29 : user.level == 30 ? R.drawable.icon_level_b_30 : user.level == 31 ? R.drawable.icon_level_b_31 : R.drawable.icon_level_b_32);

                    tvLevelName.setText((user.level == 1 || user.level == 2 || user.level == 3 || user.level == 4 || user.level == 5 || user.level == 6 || user.level == 7 || user.level == 8 || user.level == 9 || user.level == 10 ||
                            user.level == 11 || user.level == 12 || user.level == 13 || user.level == 14 || user.level == 15 || user.level == 16 || user.level == 17 || user.level == 18 || user.level == 19 || user.level == 20 ||
                            user.level == 21 || user.level == 22 || user.level == 23 || user.level == 24 || user.level == 25 || user.level == 26 || user.level == 27 || user.level == 28 || user.level == 29 || user.level == 30 ||
                            user.level == 31) ? "" : "");
                }

                ivSex.setImageResource(user.getSex() == 1 ? R.drawable.ic_man : R.drawable.ic_wuman);
                tvAge.setText(user.getAge());
                tvStarPos.setText(user.getConstellation());
                tvSigntext.setText(user.getSignText());
                // The follow button and flag are seeded from the server, so later follow taps
                // toggle from the real state rather than the initial false.
                tvFollow.setText(user.isConcern() ? "取消关注" : "关注");
                following = user.isConcern();
                tvFollow.setBackgroundResource(following ? R.drawable.bg_918b8c_r_16 : R.drawable.bg_chat_r_16);
            }
        });

    }

}
