/*
 * Static factory methods that build, wire and show the app's dialogs on BaseDialog or
 * BottomSheetDialog. A typical method inflates a layout, sets the content view, shows the dialog,
 * then attaches click listeners. Each listener dismisses the dialog before it calls back, starts
 * an activity or joins a room. Results go back through MenuHelper listeners as short strings
 * ("1"/"2", "left"/"right", "img"/"video", sex codes). showConfirm and showRechargeConfirm are
 * instance methods reached through getInstance. The static downloading flag is shared by every
 * update dialog.
 */
package com.selmerel.yousheng.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.MusicInfo;
import com.selmerel.yousheng.model.VersionInfo;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.utils.VideoUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {
    /**
     * Created lazily on the first getInstance call and reused afterwards; it holds no state of its
     * own.
     */
    private static DialogHelper instance;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Static, so one flag serves every update dialog; each new update dialog resets it to false.
     */
    static boolean downloading = false;


    /**
     * The server object must contain "state" and "versionInfo", otherwise get returns null and the
     * call throws. Only states 2 and 3 build a dialog. State 2 cannot be dismissed; state 3 can be
     * closed by back or by tapping outside the inner panel.
     */
    public static void showUpdateDialog(Context context, JsonObject object) {
        int state = object.get("state").getAsInt();
        VersionInfo versionInfo = new Gson().fromJson(object.get("versionInfo"), VersionInfo.class);
        // appVersion is parsed with Integer.valueOf, so a non-numeric value throws; a version no
        // newer than the installed one shows nothing.
        if (versionInfo == null || Integer.valueOf(versionInfo.appVersion) <= BaseApplication.getInstance().getVersionCode())
            return;

        if (state == 2 || state == 3) {
            BaseDialog baseDialog = new BaseDialog(context);
            View view = View.inflate(context, R.layout.view_update_app, null);
            baseDialog.setContentView(view);

            if (state == 2) { //强制更新
                baseDialog.setCancelable(false);
            } else {
                baseDialog.setCancelable(true);
                // An empty listener on the inner panel consumes taps there, so only taps on the
                // surrounding area reach the outer view's dismissing listener.
                view.findViewById(R.id.ll_bg).setOnClickListener(v -> {

                });
                view.setOnClickListener(v -> {
                    baseDialog.dismiss();
                });
            }
            baseDialog.show();
            TextView messageTV = view.findViewById(R.id.tv_msg);
            // Placeholder text, replaced on the next line whenever the server sends a versionDesc.
            messageTV.setText("90%的鱼友已经在玩耍新功能啦！\n\n" +
                    "优声宝宝升级了\n" +
                    "【新增】增加了金币免费礼品\n" +
                    "【新增】赠送喇叭表白\n" +
                    "90%的鱼友已经在玩耍新功能啦！\n\n" +
                    "优声宝宝升级了\n" +
                    "【新增】增加了金币免费礼品\n" +
                    "【新增】赠送喇叭表白\n" +
                    "90%的鱼友已经在玩耍新功能啦！\n\n" +
                    "优声宝宝升级了\n" +
                    "【新增】增加了金币免费礼品\n" +
                    "【新增】赠送喇叭表白\n");
            if (versionInfo.versionDesc != null) messageTV.setText(versionInfo.versionDesc);

            downloading = false;

            ProgressBar rl = view.findViewById(R.id.pb_down);

            View tvUpdate = view.findViewById(R.id.tv_update);
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!downloading) {
                        String downloadUrl = versionInfo.downloadUrl;
                        // A non-empty "appUrl" at the top level of the server object wins over
                        // versionInfo.downloadUrl. If both are empty, the tap does nothing and the
                        // dialog stays open.
                        if (object.has("appUrl") && !TextUtils.isEmpty(object.get("appUrl").getAsString())) {
                            downloadUrl = object.get("appUrl").getAsString();
                        }
                        if (TextUtils.isEmpty(downloadUrl)) return;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(downloadUrl);
                        intent.setData(content_url);
                        // The link is opened by whatever app handles ACTION_VIEW for that URI. The
                        // dialog is not dismissed, so a non-cancelable state-2 dialog stays on
                        // screen.
                        context.startActivity(intent);
                    }
                }
            });

        }

    }


    /**
     * Shows the reward amount as "x" plus the server's goldAmount string (for example "x50"). A
     * tap anywhere on the content dismisses the dialog.
     */
    public static void showGoldReward(RoomNoticeAct context, JsonObject jsonObject) {
        String goldAmount = jsonObject.get("goldAmount").getAsString();
        BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setCancelable(true);
        View view = View.inflate(context, R.layout.view_qiandao, null);
        baseDialog.setContentView(view);
        TextView tvNum = view.findViewById(R.id.tv_num);
        tvNum.setText(String.format("x%s", goldAmount));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
        baseDialog.show();
    }


    /**
     * The image and the surrounding area do the same three things: dismiss, report the
     * "indexInvitation" point, then join invitationRoomId. Both "invitationRoomId" and
     * "invitationImageUrl" must be present in the object.
     */
    public static void showInvitation(RoomNoticeAct context, JsonObject jsonObject) {
        int roomId = jsonObject.get("invitationRoomId").getAsInt();
        String invitationImageUrl = jsonObject.get("invitationImageUrl").getAsString();

        BaseDialog baseDialog = new BaseDialog(context);
        baseDialog.setCancelable(true);
        View view = View.inflate(context, R.layout.view_fisrt_room, null);
        baseDialog.setContentView(view);
        // Called after setContentView so the window is sized to the screen, with the image
        // centered inside it.
        baseDialog.setFullScreen();
        ImageView imageView = view.findViewById(R.id.iv_icon);

        ImageLoader.getInstance().loadAuto(invitationImageUrl, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                ServerApi.getInstance().reportPoint("indexInvitation", null);
                RoomManager.getInstance().joinRoom(context, roomId);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                ServerApi.getInstance().reportPoint("indexInvitation", null);
                RoomManager.getInstance().joinRoom(context, roomId);
            }
        });

        baseDialog.show();
    }

    /**
     * A blocking dialog that back cannot dismiss, so only the two buttons close it. Confirm
     * reports "1" and cancel reports "2"; the listener may be null.
     */
    public static void showAgreement(Context context, MenuHelper.ActionListener listener) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_agree, null);
        Window window = baseDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        baseDialog.setContentView(view);
        baseDialog.setCancelable(false);

        TextView tvMsg = view.findViewById(R.id.tv_private_url);

        SpannableString spannableString = new SpannableString(ToastUtils.getString(R.string.agree_content));
        ForegroundColorSpan span = new ForegroundColorSpan(ToastUtils.getColor(R.color.color_4B00FF));
        // The offsets are fixed character ranges of agree_content: 5 to 11 and 12 to 18, end
        // excluded, so six characters each. Editing that string resource means these ranges and
        // the clickable spans on the same ranges must move with it.
        spannableString.setSpan(span, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_4B00FF)), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the user-agreement page from AppConfig's userUrl; the second span opens
                // priveteUrl the same way.
                WebAct.start(context, "用户协议", AppConfig.get().userUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overridden so the link text keeps the highlight color and loses the default
                // underline.
                ds.setColor(ToastUtils.getColor(R.color.color_4B00FF));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebAct.start(context, "隐私协议", AppConfig.get().priveteUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ToastUtils.getColor(R.color.color_4B00FF));
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        baseDialog.show();

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                if (listener != null) listener.onResult("1");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                if (listener != null) listener.onResult("2");
            }
        });
    }


    /**
     * Fixed title, message and two button labels, passed to showConfirm in its order: title,
     * message, left, right. The dialog cannot be cancelled, and the listener receives "left" or
     * "right".
     */
    public static void showRoomBanDialog(Context context, MenuHelper.ActionListener listener) {
        String[] con = {"房间封禁提示",
                "尊敬的用户您好！\n\n" +
                        "       您在使用优声产品时，涉及多人投诉，经核实属实，现将限制你的房间功能使用，请自觉遵守优声用户协议。",
                "放弃", "联系客服"};
        getInstance().showConfirm(context, con, false, listener);
    }


    /**
     * Same flow as showRoomBanDialog; only the title and message text differ.
     */
    public static void showAccountBanDialog(Context context, MenuHelper.ActionListener listener) {
        String[] con = {"账号封禁提示",
                "尊敬的用户您好！\n\n" +
                        "         您在使用优声产品时，涉及多人投诉，经核实属实，现将限制你的账户功能使用，请自觉遵守优声用户协议。",
                "放弃", "联系客服"};

        getInstance().showConfirm(context, con, false, listener);
    }


    /**
     * A single-button dialog whose confirm tap reports an empty string. The listener may be null.
     * The texts from con are applied only when it has exactly three entries (title, message,
     * button label); any other length keeps the layout's own text.
     */
    public static void showSimpleConfirm(Activity context, boolean cancel, String[] con, MenuHelper.ActionListener listener) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_confirm_1, null);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView title = view.findViewById(R.id.title);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        baseDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        baseDialog.setContentView(view);
        baseDialog.setCancelable(cancel);
        baseDialog.show();
        tvConfirm.setOnClickListener(v -> {
            baseDialog.dismiss();
            if (listener != null) {
                listener.onResult("");
            }
        });

        if (con != null && con.length == 3) {
            title.setText(con[0]);
            tvMsg.setText(con[1]);
            tvConfirm.setText(con[2]);
        }
    }

    /**
     * A bottom-style picker where each direct child of the root layout is an option. Child 0
     * reports "2", child 1 reports "1", and any further child reports "0". The listener is called
     * without a null check.
     */
    public static void showSexChoice(Activity context, MenuHelper.ActionListener listener) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_sex, null);
        LinearLayout layout = view.findViewById(R.id.root);
        baseDialog.setContentView(view);
        baseDialog.setBottomStyle();
        baseDialog.show();
        for (int i = 0; i < layout.getChildCount(); i++) {
            String select = "0";
            if (i == 0) {
                select = "2";
            } else if (i == 1) {
                select = "1";
            }
            // A fresh effectively-final copy per iteration, so each anonymous listener keeps its
            // own code instead of the loop variable.
            String finalSelect = select;
            layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseDialog.dismiss();
                    listener.onResult(finalSelect);
                }
            });
        }

    }

    /**
     * Same child-index scheme as showSexChoice: child 0 reports "img", child 1 reports "video",
     * and any other child reports "0".
     */
    public static void showMediaChoice(Activity context, MenuHelper.ActionListener listener) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_media, null);
        LinearLayout layout = view.findViewById(R.id.root);
        baseDialog.setContentView(view);
        baseDialog.setBottomStyle();
        baseDialog.show();
        for (int i = 0; i < layout.getChildCount(); i++) {
            String select = "0";
            if (i == 0) {
                select = "img";
            } else if (i == 1) {
                select = "video";
            }
            String finalSelect = select;
            layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseDialog.dismiss();
                    listener.onResult(finalSelect);
                }
            });
        }

    }


    /**
     * A full-screen dialog whose confirm tap opens RechargeAct, while a tap on the root dismisses
     * it. The two message lines come from con only when it has exactly two entries.
     */
    public void showRechargeConfirm(Activity context, String[] con) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_confirm_rech, null);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView title = view.findViewById(R.id.title);
        TextView tvMsg1 = view.findViewById(R.id.tv_msg1);
        TextView tvMsg2 = view.findViewById(R.id.tv_msg2);
        baseDialog.setContentView(view);
        baseDialog.setFullScreen();
        baseDialog.show();
        tvConfirm.setOnClickListener(v -> {
            baseDialog.dismiss();
            context.startActivity(new Intent(context, RechargeAct.class));
        });

        if (con != null && con.length == 2) {
            tvMsg1.setText(con[0]);
            tvMsg2.setText(con[1]);

        }

        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });
    }

    /**
     * con must hold at least four entries (title, message, left label, right label), otherwise
     * indexing throws after the dialog is already shown. The listener must be non-null; it
     * receives "left" or "right" after the dismissal. The shown dialog is returned so the caller
     * can close it.
     */
    public BaseDialog showConfirm(Context context, String[] con, boolean cancel, MenuHelper.ActionListener listener) {
        BaseDialog baseDialog = new BaseDialog(context);
        View view = View.inflate(context, R.layout.view_confirm, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        TextView title = view.findViewById(R.id.title);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        baseDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        baseDialog.setContentView(view);
        baseDialog.setCancelable(cancel);
        baseDialog.show();
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                listener.onResult("left");
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                listener.onResult("right");
            }
        });
        title.setText(con[0]);
        tvMsg.setText(con[1]);
        tvLeft.setText(con[2]);
        tvRight.setText(con[3]);
        return baseDialog;
    }


    /**
     * Returns the dialog without showing it, so the caller decides when to show and dismiss it,
     * although the animator starts right away. It cannot be cancelled by back or outside taps.
     */
    public static BaseDialog showLoading(Context context) {
        BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialogStyle);
        View view = View.inflate(context, R.layout.view_load, null);
        baseDialog.setCancelable(false);
        baseDialog.setContentView(view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        //设置转动的对象、方式、方向(顺时针还是逆时针)
        animator.setInterpolator(new LinearInterpolator() {   //使用插值器开动动画
            @Override
            public float getInterpolation(float t) {
                float factor = 0.125f;
                // Rounds progress down to steps of one eighth, so the spinner jumps in 45-degree
                // ticks. For example t = 0.3 gives (int)(2.4) = 2, then 0.25, which is 90 degrees.
                // A full turn takes 2000 ms, and repeat count -1 loops it until cancelled.
                return (int) (t / factor) * factor;
            }
        });
        animator.setDuration(2000);
        animator.setRepeatCount(-1);
        animator.start();
        return baseDialog;
    }

    /**
     * A bottom sheet showing a three-column grid of local videos. Tapping one dismisses the sheet
     * and passes that MusicInfo to the callback; the callback must be non-null. The sheet is shown
     * before the data loads and is returned to the caller.
     */
    public static BottomSheetDialog showMusicChooser(RoomNoticeAct roomNoticeAct, MenuHelper.ObjectCallback callback) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(roomNoticeAct);
        View view = View.inflate(roomNoticeAct, R.layout.view_dialog_choose, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        RecyclerView rv = view.findViewById(R.id.rv);
        BaseQuickAdapter<MusicInfo, BaseViewHolder> adapter = new BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.item_dialog_choose) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, MusicInfo item) {
                ImageLoader.getInstance().loadAuto(item.url, (ImageView) helper.getView(R.id.fiv));
                // Integer division drops the fraction, so a 2500 ms clip is labelled as 2 seconds.
                helper.setText(R.id.tv, item.duration / 1000 + "秒");
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int position) {
                bottomSheetDialog.dismiss();
                callback.onResult(adapter.getItem(position));

            }
        });
        rv.setLayoutManager(new GridLayoutManager(roomNoticeAct, 3));
        rv.setAdapter(adapter);
        List<MusicInfo> localVideos = VideoUtils.getLocalVideos();
        List<MusicInfo> musicInfoList = new ArrayList<>();
        for (int i = 0; i < localVideos.size(); i++) {
            // Only paths ending in lowercase ".mp4" are kept; the suffix check is case-sensitive.
            if (localVideos.get(i).url.endsWith(".mp4")) {
                musicInfoList.add(localVideos.get(i));
            }
        }
        adapter.setNewData(musicInfoList);
        return bottomSheetDialog;
    }
}
