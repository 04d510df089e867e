/*
 * Builds and shows the chat-room popups: confirm dialogs, the mic menu, red-packet and gift
 * panels, the game and car grids, the chat input and the music window. Each show method inflates a
 * layout into a BasePopupWindow or a dedicated popup class, shows it at an anchor view, and wires
 * its buttons. Choices usually go back to the caller as short string codes through a
 * StringCallback, and the caller decides what each code means. Grid and list content often comes
 * from ServerApi after the popup is already visible, so adapters are filled or updated when the
 * response arrives. One shared instance caches some windows in fields, reuses them across calls,
 * and closes them in dismissAll.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.AdminAct;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.MusicAct;
import com.selmerel.yousheng.chatroom.NumberPlayAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.RoomUserInvateAct;
import com.selmerel.yousheng.chatroom.RoomUserListAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.WebGameAct;
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.dialog.EliminateCharmDialog;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.Car;
import com.selmerel.yousheng.model.Game;
import com.selmerel.yousheng.model.RedPack;
import com.selmerel.yousheng.model.RedPackUser;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.RoomMic;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.MaxHeightScrollView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuHelper {

    /**
     * Lazily created single instance returned by getInstance; the cached window fields below live
     * on it.
     */
    private static MenuHelper instance;

    /**
     * Cached popups reused while they exist; each is set back to null after closeWindow, so the
     * next show call creates a fresh one.
     */
    private BasePopupWindow chatEditWindow;
    private BasePopupWindow bottomWindow;
    private BasePopupWindow hostCallWindow;
    /**
     * Gift panels are kept apart by host screen: this one serves FunChatRoomAct and the next
     * serves FunChatAct, so each screen keeps its own instance.
     */
    private SendGiftPopup funChatRoomWindow;
    private SendGiftPopup funChatWindow;
    private FaceSendWindow gameWindow;
    private MusicDiscPopup musicPanel;
    private MusicWindow musicWindow;

    /**
     * Closes only the FunChatAct gift panel, which dismissAll leaves open, and drops the reference
     * so the next showFunChatWindow builds a new one.
     */
    public void dismissFunChatWindow() {
        if (funChatWindow != null) {
            funChatWindow.closeWindow();
            funChatWindow = null;
        }
    }
    /**
     * Closes every cached window except funChatWindow and nulls each field, so later show calls
     * rebuild them instead of reusing stale windows. Each field is checked for null first, so
     * calling this twice, or before anything was shown, does nothing.
     */
    public void dismissAll() {
        if (chatEditWindow != null) {
            chatEditWindow.closeWindow();
            chatEditWindow = null;
        }
        if (bottomWindow != null) {
            bottomWindow.closeWindow();
            bottomWindow = null;
        }
        if (funChatRoomWindow != null) {
            funChatRoomWindow.closeWindow();
            funChatRoomWindow = null;
        }
        if (musicPanel != null) {
            musicPanel.closeWindow();
            musicPanel = null;
        }
        if (musicWindow != null) {
            musicWindow.closeWindow();
            musicWindow = null;
        }
        if (gameWindow != null) {
            gameWindow.closeWindow();
            gameWindow = null;
        }

        if (hostCallWindow != null) {
            hostCallWindow.closeWindow();
            hostCallWindow = null;
        }
    }

    /**
     * Private so instances come only from getInstance.
     */
    private MenuHelper() {

    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static MenuHelper getInstance() {
        if (null == instance) {
            synchronized (MenuHelper.class) {
                if (instance == null) {
                    instance = new MenuHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Closes a host-call dialog that is still showing, then opens a new one, so at most one is
     * tracked in hostCallWindow. Confirming calls back with an empty string.
     */
    public void showHostCallWindow(FunChatRoomAct act,FrameLayout rootLay,int moudle,StringCallback callback) {
        if (hostCallWindow != null && hostCallWindow.isShowing()) {
            hostCallWindow.dismiss();
        }
        // Title, message and button text in the order showConfirmDialog1 expects; it applies them
        // only when there are exactly three entries.
        String []value = {"主持召唤","主持邀你上麦，是否立即展现自己？","立即上麦"};
        hostCallWindow = MenuHelper.getInstance().showConfirmDialog1(act,rootLay, value,cls->{callback.onResult("");});

    }

    /**
     * Navigation only: opens the room user list screen for the given room rather than a popup.
     */
    public void showRoomUserList(Activity activity, RoomInfo rfa) {
        RoomUserListAct.start(activity, rfa);
    }

    public void showRoomUserInvite(Activity activity, RoomInfo rfa,View viewRoot) {
        RoomUserInvateAct.start(activity,rfa);
    }

    /**
     * Same screen as showRoomUserList, but opened on the tab index passed in.
     */
    public void showRoomUserListAt(Activity activity, RoomInfo rfa, int tab, View viewRoot) {
        RoomUserListAct.startWithPos(activity, rfa, tab);
    }


    /**
     * Set by showRedPackGet to the current user's nickname.
     */
    String nickname;
    /**
     * Mic owner id from the most recent showMicSettingWindow call; the charm-clearing row reads
     * this field when it is clicked.
     */
    String micUserId;
    /**
     * Builds the per-seat action menu. The master gets a short layout with cancel, step down
     * ("down") and a charm-clearing dialog. Everyone else gets the full layout, whose rows report
     * "up", "push", "stop", "mute" or "music". Every row dismisses the popup before reporting, so
     * the caller never sees the menu still open.
     */
    public void showMicSettingWindow(Activity activity, View translate, RoomMic mic, boolean isMaster, boolean canUp,
                                     StringCallback callback,String roomif) {
        micUserId = mic.getMicUserId();
        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        popupWindow.applyCenterStyle();
        View viewContent;
        int offsetY;
        // The master branch only offers actions on the master's own seat: leaving the mic or
        // opening the charm dialog.
        if (isMaster) {
            offsetY = -ToastUtils.getInstance().getDimen(R.dimen.size_px_120_w750);
            viewContent = View.inflate(activity, R.layout.view_mic_set_me, null);
            viewContent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            viewContent.findViewById(R.id.ll_down_mic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    callback.onResult("down");
                }
            });
            LinearLayout layDownCharm = ((LinearLayout) viewContent.findViewById(R.id.tv_down_mic));
            layDownCharm.setVisibility(View.VISIBLE);
            layDownCharm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the charm dialog for micUserId with the current user's nickname and
                    // the room string passed as roomif.
                    new EliminateCharmDialog(activity,micUserId,User.get().getNickname(),roomif + "").show();
                    popupWindow.dismiss();

                }
            });
        } else {
            viewContent = View.inflate(activity, R.layout.view_mic_set, null);

            viewContent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // The "up" row appears only when the caller allows taking the seat and the seat is not
            // locked.
            if (canUp && !mic.isStop()) {
                offsetY = -(ToastUtils.getInstance().getDimen(R.dimen.size_px_40_w750) + ToastUtils.getInstance().getDimen
                        (R.dimen.size_px_80_w750) * 5);
                viewContent.findViewById(R.id.tv_up).setVisibility(View.VISIBLE);
                viewContent.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                viewContent.findViewById(R.id.tv_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        callback.onResult("up");
                    }
                });
            } else {
                offsetY = -(ToastUtils.getInstance().getDimen(R.dimen.size_px_40_w750) + ToastUtils.getInstance().getDimen
                        (R.dimen.size_px_80_w750) * 4);
            }

            View tvMan = viewContent.findViewById(R.id.tv_man);
            // On a locked seat the "push" row is hidden.
            if (mic.isStop()) {
                offsetY += ToastUtils.getInstance().getDimen(R.dimen.size_px_80_w750);
                tvMan.setVisibility(View.GONE);
            }
            tvMan.setOnClickListener(view -> {
                popupWindow.dismiss();
                callback.onResult("push");
            });

            TextView tvDel = ((TextView) viewContent.findViewById(R.id.tv_del));
            // The same row both locks and unlocks the seat; its label follows mic.isStop() and the
            // callback always sends "stop", so the caller toggles based on the current state.
            tvDel.setText(mic.isStop() ? "解麦" : "封麦");
            tvDel.setOnClickListener(view -> {
                popupWindow.dismiss();
                callback.onResult("stop");
            });

            TextView tvDisagree = (TextView) viewContent.findViewById(R.id.tv_disagree);
            // On a locked seat the mute row is hidden too. Otherwise its label follows
            // mic.isMute(), and it always reports "mute".
            if (mic.isStop()) {
                offsetY += ToastUtils.getInstance().getDimen(R.dimen.size_px_80_w750);
                tvDisagree.setVisibility(View.GONE);
            }
            tvDisagree.setText(mic.isMute() ? "开麦" : "禁麦");
            tvDisagree.setOnClickListener(view -> {
                popupWindow.dismiss();
                callback.onResult("mute");
            });

            TextView tvMusic = (TextView) viewContent.findViewById(R.id.tv_music);

            // The music row needs a seat that is neither locked nor muted; its label follows
            // mic.isMusic().
            if (mic.isStop() || mic.isMute()) {
                offsetY += ToastUtils.getInstance().getDimen(R.dimen.size_px_80_w750);
                tvMusic.setVisibility(View.GONE);
            }
            tvMusic.setText(mic.isMusic() ? "关音乐" : "开音乐");
            tvMusic.setOnClickListener(view -> {
                popupWindow.dismiss();
                callback.onResult("music");
            });
        }

        offsetY = offsetY / 2 + translate.getWidth() / 2;
        popupWindow.setContentView(viewContent);
        // Popup width is two thirds of the screen width reported by ToastUtils, e.g. 1080 px wide
        // gives 720 px.
        popupWindow.setWidth(ToastUtils.getInstance().getScreenWidth(activity, false) * 2 / 3);
        popupWindow.showAtLocation(translate, Gravity.CENTER, 0,
                0);
        System.out.println("toroomid  id-------  " + micUserId);

    }

    /**
     * Creates a new RedpackSendWindow on every call, dims the background, centres it on rootView
     * and returns it so the caller can keep a handle.
     */
    public RedpackSendWindow showVoiceWindow(Activity activity, int code, boolean b, String roomId, View rootView) {
        RedpackSendWindow redpackSendWindow = new RedpackSendWindow(activity, code, b, roomId, rootView);
        redpackSendWindow.setDimEnabled(true);
        redpackSendWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        return redpackSendWindow;
    }

    /**
     * Reuses one gift panel per host screen type. The FunChatRoomAct panel gets setActivity on
     * each call, because the cached panel can outlive the activity that first created it. Both
     * panels refresh the balance after being shown. For any other activity nothing is shown and
     * the current funChatRoomWindow field is returned, which may be null.
     */
    public SendGiftPopup showFunChatWindow(Activity activity, View rootView, String useId) {
        if (activity instanceof FunChatRoomAct) {
            if (funChatRoomWindow == null) {
                funChatRoomWindow = new SendGiftPopup(activity, rootView, useId);
            }
            funChatRoomWindow.setActivity(activity);
            funChatRoomWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            funChatRoomWindow.refreshBalance();
            return funChatRoomWindow;
        } else if (activity instanceof FunChatAct) {

            if (funChatWindow == null) {
                funChatWindow = new SendGiftPopup(activity, rootView, useId);
            }
            funChatWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            funChatWindow.refreshBalance();
            return funChatWindow;
        }
        return funChatRoomWindow;
    }

    /**
     * Creates the game/face window once and reuses it afterwards; the callback given on that first
     * call is the one it keeps, because later callbacks are not passed in.
     */
    public FaceSendWindow showGameWindow(Activity activity, FrameLayout rootView,StringCallback  callback) {


        if (gameWindow == null) {
            gameWindow = new FaceSendWindow(activity, rootView,callback);
        }
        gameWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        return gameWindow;
    }
    /**
     * Shows a new UserInfoWindow at the bottom and then hands it the seat data to display.
     */
    public UserInfoWindow showUserInfoWindow(Activity activity, View rootView, RoomMic rm) {
        UserInfoWindow userInfoWindow = new UserInfoWindow(activity);
        userInfoWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        userInfoWindow.bindMic(rm) ;
        return userInfoWindow;
    }
    /**
     * For a user who is not on a mic, builds a stand-alone RoomMic from the user's room id, role
     * and id, with isRoomList set. It then follows the same path as showUserInfoWindow.
     */
    public UserInfoWindow showUserInfoWindowForUser(Activity activity, View rootView, User user) {

        RoomMic rm=new RoomMic();
        rm.isRoomList = true;
        rm.rid = user.getRoomId();
        rm.setUserRole(user.userRole);
        rm.setMicUserId(user.getId());

        UserInfoWindow userInfoWindow = new UserInfoWindow(activity);
        userInfoWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        userInfoWindow.bindMic(rm) ;
        return userInfoWindow;
    }

    /**
     * Shows the opened red packet: the current user's avatar and name, the amount and the packet
     * description. If isMy is false, tapping the bottom line opens the claim records. If isMy is
     * true, the same line shows a status label instead and does nothing when tapped.
     */
    public void showRedPackGet(Activity activity, View viewRoot, RedPack redPack, boolean isMy) {
        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        popupWindow.setDimEnabled(true);
        popupWindow.applyCenterStyle();
        View viewContent = View.inflate(activity, R.layout
                .view_redpack_get, null);
        popupWindow.setContentView(viewContent);

        TextView tvMsg = (TextView) viewContent.findViewById(R.id.tv_msg);
        TextView tvName = ((TextView) viewContent.findViewById(R.id.tv_name));
        TextView tvDesc = ((TextView) viewContent.findViewById(R.id.tv_desc));

        ImageView ivHead = (ImageView) viewContent.findViewById(R.id.iv_head);
        // The avatar falls back to a placeholder chosen by the current user's sex when the
        // portrait cannot be loaded.
        ImageLoader.getInstance().loadCircleWithFallback(User.get().getPortraitAddress(),
                ivHead, ImageLoader.getSexPlaceholder(User.get().getSex()));
        tvMsg.setText(String.format("恭喜你，获得%s钻石", redPack.getAmount()));
        nickname = User.get().getNickname();
        tvName.setText(User.get().getNickname());
        tvDesc.setText(redPack.getRedpacketDesc());

        TextView tvAbout = (TextView) viewContent.findViewById(R.id.tv_about);
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMy) {
                    popupWindow.dismiss();
                    showRedPackAbout(activity, viewRoot, redPack.getId());
                }
            }
        });
        // Text is changed after showAtLocation; the TextViews are already on screen, so the new
        // labels simply replace the defaults.
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);

        if (isMy) {
            // Packet sent by the current user: only the amount is shown, and states 1, 2 and 3 map
            // to unclaimed, claimed and expired labels for the other side. For other senders only
            // states 2 and 3 relabel the line. Any other state keeps the layout's text.
            if (TextUtils.equals(redPack.getUserId(), User.get().getId())) {
                tvMsg.setText(String.format("%s钻石",redPack.getAmount()));
                if (redPack.state == 1) {
                    tvAbout.setText("对方未领取");
                } else if (redPack.state == 2) {
                    tvAbout.setText("对方已领取");
                } else if (redPack.state == 3) {
                    tvAbout.setText("红包已过期");
                }
            } else {
                if (redPack.state == 2) {
                    tvAbout.setText("已领取");
                } else if (redPack.state == 3) {
                    tvAbout.setText("已过期");
                }
            }
        }

    }


    /**
     * Shows the claim-record popup at once with empty fields, then fills the header, totals and
     * record list when getRedpacketRecords answers.
     */
    public void showRedPackAbout(Activity activity, View viewRoot, int id) {

        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        popupWindow.setDimEnabled(true);
        popupWindow.applyCenterStyle();
        View viewContent = View.inflate(activity, R.layout
                .view_redpack_about, null);
        popupWindow.setContentView(viewContent);
        ImageView ivHead = (ImageView) viewContent.findViewById(R.id.iv_head);
        TextView tvName = (TextView) viewContent.findViewById(R.id.tv_name);
        TextView tvAbout = (TextView) viewContent.findViewById(R.id.tv_about);
        TextView tvAmount = (TextView) viewContent.findViewById(R.id.tv_amount);
        TextView tvTips = (TextView) viewContent.findViewById(R.id.tv_tips);
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);

        RecyclerView rvRedPackAbout = (RecyclerView) viewContent.findViewById(R.id.rv_redpack_about);
        rvRedPackAbout.setLayoutManager(new LinearLayoutManager(activity));

        // Each record row shows avatar, nickname, claim time, the amount cut to a whole number of
        // diamonds (12.8 shows as 12), and a tag name.
        BaseQuickAdapter adapter = new BaseQuickAdapter<RedPackUser, BaseViewHolder>(R.layout
                .item_redpack_result) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder , RedPackUser item) {
                ImageLoader.getInstance().loadCircleWithFallback(item.getPortraitAddress(), (ImageView) holder.getView(R.id.civ_head)
                        , ImageLoader.getSexPlaceholder(item.sex));
                holder.setText(R.id.tv_name, item.getNickname());
                holder.setText(R.id.tv_time, item.getCreateTime());
                holder.setText(R.id.tv_zuan, String.format("%s 钻石", (int) item.getAmount()));
                holder.setText(R.id.tv_tag, item.getTagName());
            }
        };
        rvRedPackAbout.setAdapter(adapter);

        ServerApi.getInstance().getRedpacketRecords(id, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {


                // The response carries two parts: "records" becomes the list and "redpacket"
                // becomes the header data.
                List<RedPackUser> list = new Gson().fromJson(response.get("records"), new TypeToken<List<RedPackUser>>() {
                }.getType());
                RedPack redPack = new Gson().fromJson(response.get("redpacket"), RedPack.class);


                ImageLoader.getInstance().loadCircleWithFallback(redPack.portraitAddress,
                        ivHead, ImageLoader.getSexPlaceholder(redPack.sex));
                tvName.setText(redPack.nickname);
                tvAbout.setText(redPack.getRedpacketDesc());
                // The header amount is the total already claimed (grab amount), not the packet's
                // full value.
                tvAmount.setText(String.format("%s 钻石", redPack.getGrabAmount()));
                // The tip appears only while some packets are unclaimed. For example, redpacketNum
                // 10 and grabNum 7 produce a line with a total of 10 and 3 remaining; when the
                // counts are equal the tip is hidden.
                if (redPack.getRedpacketNum() != redPack.getGrabNum()) {
                    tvTips.setVisibility(View.VISIBLE);
                    String least = "还有" + (redPack.getRedpacketNum() - redPack.getGrabNum()) + "个未领取";
                    tvTips.setText(String.format("共%s个红包  " + least, redPack.getRedpacketNum()));
                } else {
                    tvTips.setVisibility(View.GONE);
                }

                // setNewData replaces the adapter's list with the records.
                adapter.setNewData(list);
            }
        });

    }




    /**
     * Bottom grid of extra features. It starts with a fixed horn entry, plus a random entry for
     * the master. Server games are appended when getGameList answers, and the horn badge count is
     * filled in when getUserAccountInfo answers. The two requests run independently, so either may
     * finish first.
     */
    public PopupWindow showMoreWindow(final Activity activity, View viewRoot, int moudle, boolean isMaster, StringCallback callback) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout.view_bottom_more, null);
        popupWindow.setContentView(viewContent);
        popupWindow.applyBottomStyle();
        popupWindow.showAtLocation(viewRoot, Gravity.BOTTOM, 0, 0);
        RecyclerView rvGame = viewContent.findViewById(R.id.rv);

        BaseQuickAdapter gameAdapter = new BaseQuickAdapter<Game, BaseViewHolder>(R.layout
                .item_more) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Game item) {
                // Negative types are local entries with built-in label and icon; all others use
                // the server's name and icon URL.
                if (item.type == -1) {
                    holder.setText(R.id.tv_name, R.string.horn);
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_more_notice);
                } else if (item.type == -2) {
                    holder.setText(R.id.tv_name, R.string.random_game);
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_more_random);
                } else {
                    holder.setText(R.id.tv_name, item.name);
                    ImageLoader.getInstance().loadAuto(item.icon, (ImageView) holder.getView(R.id.iv_icon));
                }

                // The badge is only for the horn entry with a positive count; setGone with true
                // makes it visible and false hides it.
                if (item.type == -1 && item.num > 0) {
                    holder.setGone(R.id.tv_num, true);
                    holder.setText(R.id.tv_num, String.valueOf(item.num));
                } else {
                    holder.setGone(R.id.tv_num,false);
                }
            }
        };
        // Item clicks are dispatched by type. Type 1 is a game: gameCode 1009 reports "ddz" and
        // any other code opens its URL in WebGameAct, in landscape unless landscape is 2. Type -1
        // opens the horn popup, -2 reports "random", 2 reports "h5" followed by the URL, 3 reports
        // "21", 4 opens NumberPlayAct and 5 opens the car grid. Any other type just closes the
        // popup.
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Game item = (Game) gameAdapter.getItem(position);
                if (item.type == 1) {
                    if (item.gameCode == 1009) {
                        callback.onResult("ddz");
                    }else {
                        WebGameAct.start(activity, item.url,item.landscape!=2);
                    }
                } else if (item.type == -1) {
                    ServerApi.getInstance().reportPointSimple("clickHorn");
                    // Opens the horn popup with play type 1 and an empty room id.
                    showNumberWindow(activity, moudle,1,"");
                } else if (item.type == -2) {
                    callback.onResult("random");
                } else if (item.type == 2) {
                    callback.onResult("h5" + item.url);
                } else if (item.type == 3) {
                    callback.onResult("21");
                } else if (item.type == 4) {
                    activity.startActivity(new Intent(activity,NumberPlayAct.class));
                } else if (item.type == 5) {
                    showCarWindow(activity, moudle);
                }
                // The popup closes after every click, and any item with a non-zero gameCode is
                // reported as "plus" plus that code, e.g. "plus1009".
                popupWindow.dismiss();
                if (item.gameCode != 0) {
                    ServerApi.getInstance().reportPointSimple("plus" + item.gameCode);
                }
            }
        });
        // The horn entry is added first so it stays at position 0, where the account callback
        // writes the horn count.
        gameAdapter.addData(new Game(-1));
        if (isMaster) {
            gameAdapter.addData(new Game(-2));
        }
        GridLayoutManager manager = new GridLayoutManager(activity,4);
        rvGame.setLayoutManager(manager);
        rvGame.setAdapter(gameAdapter);


        ServerApi.getInstance().getGameList(moudle, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {


                List<Game> list = new Gson().fromJson(response.get("gameList"), new TypeToken<List<Game>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    gameAdapter.addData(list);
                    // With fewer than four items the grid narrows to the item count so the entries
                    // spread across the row. For example, the horn entry plus one game gives a
                    // span count of 2. This adjustment is made only inside this callback.
                    if (gameAdapter.getItemCount()<4) {
                         manager.setSpanCount(gameAdapter.getItemCount());
                    }
                }
            }
        });
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {


                Account account = new Gson().fromJson(response.get("userAccount"), Account.class);
                int num = account.getHornNumber();
                if (num > 0) {
                    ((Game) gameAdapter.getItem(0)).num = num;
                    gameAdapter.notifyItemChanged(0);
                }
            }
        });

        return popupWindow;
    }

    /**
     * Bottom grid of the user's cars, anchored to the activity's decor view. Tapping a car sends
     * showCar with the module and car number and leaves the grid open. An empty list shows a view
     * whose buy button opens the cart page and closes the grid.
     */
    private void showCarWindow(Activity activity ,int moudle) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout.view_xuanyao, null);
        popupWindow.setContentView(viewContent);
        popupWindow.applyBottomStyle();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        RecyclerView rvGame = viewContent.findViewById(R.id.rv_xuanyao);

        BaseQuickAdapter carAdapter = new BaseQuickAdapter<Car, BaseViewHolder>(R.layout
                .item_xuanyao) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Car item) {
                ImageLoader.getInstance().loadAuto(item.thumbnailUrl,(ImageView) holder.getView(R.id.iv_icon));
                holder.setText(R.id.tv_name,item.carName);

            }
        };
        carAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Car item = (Car) carAdapter.getItem(position);
                ServerApi.getInstance().showCar(moudle,item.carNumber,null);
            }
        });

        View viewEmpty = View.inflate(activity, R.layout.view_xuanyao_emp, null);
        viewEmpty.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebAct.start(activity, ToastUtils.getString(R.string.cart), AppConfig.get().cartUrl());
                popupWindow.dismiss();
            }
        });
        // The empty view stands in until getUserCar adds cars, so a user with no cars sees the buy
        // prompt.
        carAdapter.setEmptyView(viewEmpty);

        rvGame.setLayoutManager(new GridLayoutManager(activity,4));
        // bindToRecyclerView attaches the adapter to the grid after the empty view is set.
        carAdapter.bindToRecyclerView(rvGame);

        ServerApi.getInstance().getUserCar(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject response) {


                List<Car> list = new Gson().fromJson(response.get("cars"), new TypeToken<List<Car>>() {
                }.getType());
                // A missing "cars" list adds nothing, so the empty view stays.
                if (list != null ) {
                    carAdapter.addData(list);
                }
            }
        });

    }

    /**
     * Top-right room menu whose rows depend on role. Everyone gets share ("share") and exit
     * ("exit"). The master also gets the background page and the ranking toggle ("opentop").
     * Master or admin also get public-screen toggle ("openlist"), clear ("clear") and charm toggle
     * ("openCharm"). Most rows report to the callback first and dismiss afterwards.
     */
    public PopupWindow showRightMoreWindow(Activity activity, boolean isMaster,boolean isAdmin,boolean listOn,boolean openTop,boolean openCharm, View viewRoot, StringCallback callback) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_right_more, null);
        popupWindow.setContentView(viewContent);
        popupWindow.applyCenterStyle();
        popupWindow.showAtLocation(viewRoot, Gravity.END | Gravity.TOP, 0, 0);

        TextView tvSetting = viewContent.findViewById(R.id.tv_setting);
        // The settings row is labelled by role and is visible only when the user is neither master
        // nor admin; its click reports "setting".
        tvSetting.setText(isMaster || isAdmin ?"设置房间":"举报房间");
        if (isMaster||isAdmin) {
            tvSetting.setVisibility(View.GONE);
        } else {
            tvSetting.setVisibility(View.VISIBLE);
        }
        tvSetting.setOnClickListener(view -> {
            callback.onResult("setting");
            popupWindow.dismiss();
        });
        viewContent.findViewById(R.id.tv_share).setOnClickListener((view) -> {
            callback.onResult("share");
            popupWindow.dismiss();
        });
        TextView tvExit = viewContent.findViewById(R.id.tv_exit);
        tvExit.setText("退出房间");
        tvExit.setOnClickListener((view) -> {
            callback.onResult("exit");
            popupWindow.dismiss();
        });
        TextView tvBg = viewContent.findViewById(R.id.tv_setting_bg);
        TextView tvAdmin = viewContent.findViewById(R.id.tv_admin);
        TextView tvMoney = viewContent.findViewById(R.id.tv_money);
        TextView tvTop = viewContent.findViewById(R.id.tv_open_top);
        // Master-only block: the room background page becomes visible and the ranking toggle is
        // labelled by openTop. The admin and room-wealth rows stay hidden even though their click
        // handlers are attached.
        if (isMaster) {
            tvBg.setVisibility(View.VISIBLE);
            tvBg.setOnClickListener((view) -> {
                WebAct.start(activity, "房间背景", AppConfig.get().bgUrl());
                popupWindow.dismiss();
            });
            tvAdmin.setVisibility(View.GONE);
            tvAdmin.setOnClickListener((view) -> {
                activity.startActivity(new Intent(activity, AdminAct.class));
                popupWindow.dismiss();
            });
            tvMoney.setVisibility(View.GONE);
            tvMoney.setOnClickListener((view) -> {
                WebAct.start(activity, "房间财富值",ServerApi.rankingRoomUrl);
                popupWindow.dismiss();
            });
            tvTop.setVisibility(View.VISIBLE);
            tvTop.setText(openTop?"关闭榜单":"打开榜单");
            tvTop.setOnClickListener((view) -> {
                callback.onResult("opentop");
                popupWindow.dismiss();
            });
        } else {
            tvBg.setVisibility(View.GONE);
        }
        TextView tvListOpen = viewContent.findViewById(R.id.tv_open_list);
        TextView tvListClear = viewContent.findViewById(R.id.tv_clear);
        TextView tvJulibtOpenCharm = viewContent.findViewById(R.id.tv_open);
        // Toggle labels follow the current state: listOn picks the close or open public-screen
        // text, and openCharm does the same for the charm row.
        if (isMaster||isAdmin) {
            tvListOpen.setVisibility(View.VISIBLE);
            tvListClear.setVisibility(View.VISIBLE);
            tvListOpen.setText(listOn?"关闭公屏":"打开公屏");
            tvListOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult("openlist");
                    popupWindow.dismiss();
                }
            });
            tvListClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult("clear");
                    popupWindow.dismiss();
                }
            });
            tvJulibtOpenCharm.setVisibility(View.VISIBLE);
            tvJulibtOpenCharm.setText(openCharm ? "关闭魅力值" : "打开魅力值");
            tvJulibtOpenCharm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult("openCharm");
                    popupWindow.dismiss();
                }
            });
        } else {
            tvListOpen.setVisibility(View.GONE);
            tvListClear.setVisibility(View.GONE);
            tvJulibtOpenCharm.setVisibility(View.GONE);
        }

        // When ToastUtils reports restricted mode, the background row is hidden whatever the role.
        if (ToastUtils.getInstance().restricted) {
            tvBg.setVisibility(View.GONE);
        }
        return popupWindow;
    }


    /**
     * Small top-right menu for a one-to-one chat with dimmed background; rows report "report",
     * "clear" or "black" and then close.
     */
    public PopupWindow showChatMoreWindow(final Activity activity, View viewRoot, StringCallback callback) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_chat_more, null);
        popupWindow.setContentView(viewContent);
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(viewRoot, Gravity.END | Gravity.TOP, 0, 0);

        TextView tvReport = viewContent.findViewById(R.id.tv_report);
        tvReport.setOnClickListener(view -> {
            callback.onResult("report");
            popupWindow.dismiss();
        });
        TextView tvClear = viewContent.findViewById(R.id.tv_clear);
        tvClear.setOnClickListener((view) -> {
            callback.onResult("clear");
            popupWindow.dismiss();
        });
        TextView tvBlack = viewContent.findViewById(R.id.tv_black);
        tvBlack.setOnClickListener((view) -> {
            callback.onResult("black");
            popupWindow.dismiss();
        });

        return popupWindow;
    }

    /**
     * Right-bottom list of preset gift counts. A tap closes the list and reports the count string,
     * e.g. row 0 reports "1314". The separate other-count button reports "other" so the caller can
     * ask for a custom amount.
     */
    public BasePopupWindow showGiftNumWindow(final Activity activity, View viewRoot, StringCallback callback) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_gift_num, null);
        viewContent.findViewById(R.id.tv_other_num).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                callback.onResult("other");
            }
        });
        RecyclerView rvGiftNum = viewContent.findViewById(R.id.rv_gift_num);
        rvGiftNum.setLayoutManager(new LinearLayoutManager(activity));
        // Row i shows nums[0][i] as the count and nums[1][i] as its label; both rows of the table
        // must stay the same length as the adapter data.
        final String[][] nums = {{"1314", "520", "188", "66", "33", "10", "5", "1"},
                {"", "", "", "", "", "", "", ""}};
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout
                .item_git_num) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String str) {
                // The adapter items are placeholders, so each row looks up its text by adapter
                // position instead of by item.
                int pos = holder.getAdapterPosition();
                holder.setText(R.id.tv_num, nums[0][pos]);
                holder.setText(R.id.tv_name, nums[1][pos]);
            }
        };
        // One empty string per count only sets how many rows the adapter has, here eight.
        List<String> dd = new ArrayList<>();
        for (int i = 0; i < nums[0].length; i++) {
            dd.add("");
        }
        adapter.setNewData(dd);
        rvGiftNum.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                popupWindow.dismiss();
                callback.onResult(nums[0][position]);
            }
        });
        popupWindow.setContentView(viewContent);
        popupWindow.setAnimationStyle(R.style.window_anim_bottom);
        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(viewRoot,Gravity.END|Gravity.BOTTOM, 0, 0);

        return popupWindow;
    }
    /**
     * Shows a new horn popup at the bottom of the activity's decor view. speceCode, playtype and
     * roomId are passed through unchanged.
     */
    public BasePopupWindow showNumberWindow(final Activity activity, int speceCode, int playtype, String roomId) {

        HornPopup hornPopup = new HornPopup(activity,speceCode,playtype,roomId);
        hornPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        return hornPopup;
    }

    /**
     * Shows the recharge payment popup for the given amount; results come back through the
     * ObjectCallback.
     */
    public BasePopupWindow showAmountWindow(final Activity activity, double amounts, ObjectCallback callback) {

        RechargePayPopup rechargePayPopup = new RechargePayPopup(activity,amounts,callback);
        rechargePayPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        return rechargePayPopup;
    }


    /**
     * Full-screen prompt whose confirm button opens RechargeAct. A value array of exactly two
     * strings replaces both message lines; anything else keeps the layout's text. Tapping the root
     * view anywhere dismisses it.
     */
    public void showRechargeConfirm(final Activity activity,String []value) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_confirm_rech, null);
        TextView tvConfirm = viewContent.findViewById(R.id.tv_confirm);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvMsg1 = viewContent.findViewById(R.id.tv_msg1);
        TextView tvMsg2 = viewContent.findViewById(R.id.tv_msg2);
        popupWindow.setContentView(viewContent);
        popupWindow.applyFullScreenStyle();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        tvConfirm.setOnClickListener((view) -> {
            popupWindow.dismiss();
            activity.startActivity(new Intent(activity,RechargeAct.class));
        });
        if (value != null && value.length == 2) {
            tvMsg1.setText(value[0]);
            tvMsg2.setText(value[1]);
        }
        viewContent.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same layout and dismissal rules as showRechargeConfirm, but the confirm button is relabelled
     * and opens the Flutter page "blue2CoinPage" with an empty argument map.
     */
    public void showExchangeConfirm(final Activity activity,String []value) {

        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_confirm_rech, null);
        TextView tvConfirm = viewContent.findViewById(R.id.tv_confirm);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvMsg1 = viewContent.findViewById(R.id.tv_msg1);
        TextView tvMsg2 = viewContent.findViewById(R.id.tv_msg2);
        tvConfirm.setText("兑换");
        popupWindow.setContentView(viewContent);
        popupWindow.applyFullScreenStyle();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        tvConfirm.setOnClickListener((view) -> {
            popupWindow.dismiss();
            Map map = new HashMap<>();
            FlutterRouter.openPage(activity, "blue2CoinPage",map,null);
        });
        if (value != null && value.length == 2) {
            tvMsg1.setText(value[0]);
            tvMsg2.setText(value[1]);
        }
        viewContent.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Bottom chat input. While one is still showing, that same window is returned, so repeated
     * taps do not stack inputs. Otherwise a new one replaces the cached field.
     */
    public BasePopupWindow showChatEditWindow(final Activity activity, View viewRoot, StringCallback callback) {
        if (chatEditWindow != null && chatEditWindow.isShowing()) {
            return chatEditWindow;
        }
        chatEditWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_chat_edit, null);
        final EditText editText = viewContent.findViewById(R.id.et_chat);
        final TextView tvSend = (TextView) viewContent.findViewById(R.id.tv_send);
        chatEditWindow.setContentView(viewContent);
        chatEditWindow.setAnimationStyle(R.style.window_anim_alpha);
        chatEditWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        chatEditWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        chatEditWindow.showAtLocation(viewRoot, Gravity.BOTTOM, 0, 0);

        // The keyboard is toggled right after showing, before focus is requested below.
        // A keyboard the user already raised is left up rather than toggled away.
        showKeyboard();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The send button's background switches to the active drawable whenever the field is
            // non-empty, and back to the grey drawable when cleared.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    tvSend.setBackgroundResource(R.drawable.bg_send_ff0096);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_send_ccc);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Text is trimmed first, so a message of only spaces is ignored and the window stays open;
        // a real message closes the window and is then handed to the callback.
        tvSend.setOnClickListener((view) -> {
            String msg = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(msg)) {
                chatEditWindow.dismiss();
                callback.onResult(msg);
            }
        });
        // Focus is requested after the window is shown so the keyboard types into this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        return chatEditWindow;
    }

    /**
     * Uses the application's input service; hiding works only while et is attached, because its
     * window token identifies the window.
     */
    public static void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
    /**
     * Takes no view, so the toggle applies to whichever window currently has input focus.
     */
    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Centred two-button prompt on a transparent background with dimming: the left button reports
     * "float" and the right reports "exit", each after dismissing.
     */
    public void showExitConfirm(final Activity activity, View viewRoot, StringCallback callback) {
        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_confirm, null);
        TextView tvLeft = viewContent.findViewById(R.id.tv_left);
        TextView tvMsg = viewContent.findViewById(R.id.tv_msg);
        TextView tvRight = viewContent.findViewById(R.id.tv_right);
        popupWindow.setContentView(viewContent);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_transparent)));
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        tvLeft.setOnClickListener(
                (view) -> {
                    popupWindow.dismiss();
                    callback.onResult("float");
                }
        );
        tvRight.setOnClickListener((view) -> {
            popupWindow.dismiss();
            callback.onResult("exit");
        });
    }

    /**
     * Centred info dialog with one button. Exactly three strings set title, message and button
     * text. The callback may be null, in which case confirming only dismisses.
     */
    public BasePopupWindow showRoomAboutDialog(final Activity activity, View viewRoot,String[] value, StringCallback callback) {
        final BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_room_about, null);
        MaxHeightScrollView scrollView = (MaxHeightScrollView)viewContent.findViewById(R.id.msv);
        TextView tvConfirm = viewContent.findViewById(R.id.tv_confirm);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvMsg = viewContent.findViewById(R.id.tv_msg);
        popupWindow.setContentView(viewContent);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_transparent)));
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        tvConfirm.setOnClickListener((view) -> {
            popupWindow.dismiss();
            if (callback != null) {
                callback.onResult("");
            }
        });
        if (value != null && value.length == 3) {
            tvTitle.setText(value[0]);
            tvMsg.setText(value[1]);
            tvConfirm.setText(value[2]);
        }
        return popupWindow;
    }

    /**
     * Same rules as showRoomAboutDialog on a different layout. The window is returned so callers
     * such as showHostCallWindow can close it later.
     */
    public BasePopupWindow showConfirmDialog1(final Activity activity, View viewRoot,String[] value, StringCallback callback) {
        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_confirm_1, null);
        TextView tvConfirm = viewContent.findViewById(R.id.tv_confirm);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvMsg = viewContent.findViewById(R.id.tv_msg);
        popupWindow.setContentView(viewContent);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_transparent)));
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        tvConfirm.setOnClickListener((view) -> {
            popupWindow.dismiss();
            if (callback != null) {
                callback.onResult("");
            }
        });
        if (value != null && value.length == 3) {
            tvTitle.setText(value[0]);
            tvMsg.setText(value[1]);
            tvConfirm.setText(value[2]);
        }
        return popupWindow;
    }

    /**
     * Centred on the decor view with no anchor parameter. Four strings set title, two message
     * lines and button text. The callback must be non-null because confirm calls it directly.
     */
    public BasePopupWindow showConfirmDialog2(final Activity activity, String[] value, StringCallback callback) {
        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout
                .view_confirm_2, null);
        TextView tvConfirm = viewContent.findViewById(R.id.tv_confirm);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvMsg1 = viewContent.findViewById(R.id.tv_msg1);
        TextView tvMsg2 = viewContent.findViewById(R.id.tv_msg2);
        popupWindow.setContentView(viewContent);
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        tvConfirm.setOnClickListener((view) -> {
            popupWindow.dismiss();
            callback.onResult("");
        });
        if (value != null && value.length == 4) {
            tvTitle.setText(value[0]);
            tvMsg1.setText(value[1]);
            tvMsg2.setText(value[2]);
            tvConfirm.setText(value[3]);
        }
        return popupWindow;
    }
    /**
     * Shows the room notice editor full-size over rootView with dimming; the message and callback
     * are handed to RoomNoticeWindow unchanged.
     */
    public BasePopupWindow showBottomInputWindow(final Activity activity,View rootView, String msg, StringCallback callback) {

        RoomNoticeWindow roomNoticeWindow = new RoomNoticeWindow(activity,rootView,msg,callback);
        roomNoticeWindow.setDimEnabled(true);
        roomNoticeWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        roomNoticeWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        roomNoticeWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        return roomNoticeWindow;
    }


    /**
     * Same full-size, dimmed presentation as showBottomInputWindow, but for InputSignPopup.
     */
    public BasePopupWindow showDetailWindow(final Activity activity,View rootView, String msg, StringCallback callback) {

        InputSignPopup inputSignPopup = new InputSignPopup(activity,rootView,msg,callback);
        inputSignPopup.setDimEnabled(true);
        inputSignPopup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        inputSignPopup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        inputSignPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        return inputSignPopup;
    }

    /**
     * Centred two-button dialog: left reports "left" and right reports "right", in each case
     * before dismissing. Four strings set title, message and both button texts.
     */
    public BasePopupWindow showConfirmDialog3(final Activity activity, View viewRoot, String[] value, StringCallback callback) {
        BasePopupWindow popupWindow = new BasePopupWindow(activity);
        View viewContent = View.inflate(activity, R.layout.view_confirm, null);
        TextView tvLeft = viewContent.findViewById(R.id.tv_left);
        TextView tvMsg = viewContent.findViewById(R.id.tv_msg);
        TextView tvTitle = viewContent.findViewById(R.id.title);
        TextView tvRight = viewContent.findViewById(R.id.tv_right);
        popupWindow.setContentView(viewContent);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.color_transparent)));
        popupWindow.applyCenterStyle();
        popupWindow.setDimEnabled(true);
        popupWindow.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        tvLeft.setOnClickListener((view) -> {
            callback.onResult("left");
            popupWindow.dismiss();
        });
        tvRight.setOnClickListener((view) -> {
            callback.onResult("right");
            popupWindow.dismiss();
        });
        if (value != null && value.length == 4) {
            tvTitle.setText(value[0]);
            tvMsg.setText(value[1]);
            tvLeft.setText(value[2]);
            tvRight.setText(value[3]);
        }
        return popupWindow;
    }

    /**
     * Overloads kept as simple delegates: with an anchor view this goes to showConfirmDialog1, and
     * without one the next overload goes to showConfirmDialog2.
     */
    public BasePopupWindow showConfirmDialog(final Activity activity, View viewRoot, String[] value, StringCallback callback) {
        return showConfirmDialog1(activity, viewRoot, value, callback);
    }

    public BasePopupWindow showConfirmDialog(final Activity activity, String[] value, StringCallback callback) {
        return showConfirmDialog2(activity, value, callback);
    }

    public void showTips(final Activity activity, String[] value) {
        showRechargeConfirm(activity, value);
    }

    public void showExitWindow(final Activity activity, View viewRoot, StringCallback callback) {
        showExitConfirm(activity, viewRoot, callback);
    }

    /**
     * Casts its arguments, so the activity must be a FunChatRoomAct and the view a FrameLayout,
     * otherwise a ClassCastException is thrown.
     */
    public void showRedPackAboutWithCallback(Activity activity, View viewRoot, int moudle, StringCallback callback) {
        showHostCallWindow((FunChatRoomAct) activity, (FrameLayout) viewRoot, moudle, callback);
    }

    public BasePopupWindow showInputPopup(final Activity activity, View viewRoot, StringCallback callback) {
        return showChatEditWindow(activity, viewRoot, callback);
    }

    /**
     * Stops playback through MusicManager before closing the panel, so closing never leaves music
     * running.
     */
    public void dismissMusicPanel() {
        MusicManager.getInstance().stop();
        if (musicPanel != null) {
            musicPanel.closeWindow();
            musicPanel = null;
        }
    }

    /**
     * Reports MusicManager's isMusicBig flag.
     */
    public boolean isMusicPlaying() {
        return MusicManager.getInstance().isMusicBig();
    }

    /**
     * With a current track, the cached music window is shown and refreshed. It is registered with
     * EventBus only if not already registered, because EventBus throws when the same subscriber is
     * registered twice. With no track, the user is sent to MusicAct to pick one.
     */
    public void showMusicWindow(Activity activity, View viewRoot,View v) {
        if (MusicManager.getInstance().getCurrentMusic() != null) {
           if (musicWindow == null){
               musicWindow = new MusicWindow(activity);
           }
          musicWindow.showAtLocation(viewRoot, Gravity.BOTTOM, 0, 0);
           musicWindow.refreshMusicInfo() ;
            if (!EventBus.getDefault().isRegistered(musicWindow)) {
                 EventBus.getDefault().register(musicWindow);
            }

        } else {
            activity.startActivity(new Intent(activity,MusicAct.class));
        }
    }


    /**
     * Rebinds the panel to the given view only while a panel is cached; otherwise nothing happens.
     */
    public void updateMusicPanel(View v) {
        if (musicPanel != null) {
            musicPanel.bind(v);
        }
    }

    /**
     * Extends ActionListener with the same single method, so one lambda satisfies both types and
     * StringCallback can be passed wherever an ActionListener is expected.
     */
    public interface StringCallback extends ActionListener {
        void onResult(String result);
    }

    public interface ActionListener {
        void onResult(String result);
    }

    /**
     * Used where the result is not a string, such as the recharge popup in showAmountWindow.
     */
    public interface ObjectCallback {
        void onResult(Object object);
    }
}
