/*
 * Runs a one-to-one matching screen. On creation it fetches pricing from the server and shows it
 * in a tips dialog; confirming requests a match of the chosen type. A match result joins the
 * returned room and closes the screen, while a pending match or a failed join starts a countdown
 * that hides the match button until it expires. matchType, tipsDialog and countDownTimer are
 * shared across these asynchronous callbacks, and most error paths cancel any running timer and
 * bring the match button back.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.MatchBean;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.dialog.main.MainTipsDialog;
import com.selmerel.yousheng.view.popup.MenuHelper;

public class MatchingAct extends RoomNoticeAct {
    /**
     * Holds the type chosen in the dialog and stays 0 until onConfirm or onDismiss sets it. It is
     * sent to both doMatch and joinRoomInternal.
     */
    private int matchType;
    private TextView cancelMatchBtn, gotoMatchBtn, countdownTips, tipsTv;
    private MainTipsDialog tipsDialog;
    /**
     * Only startCountdown assigns this, so it stays null until a countdown has started; that is
     * why showNextMsg checks for null.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_matching);
        initFloatView();
        showNotice();
    }

    private void initFloatView() {
        ImageView ivMatching = findViewById(R.id.matching_img);
        cancelMatchBtn = findViewById(R.id.cancel_match_btn);
        gotoMatchBtn = findViewById(R.id.goto_match_btn);
        countdownTips = findViewById(R.id.countdown_tips);
        tipsTv = findViewById(R.id.tips_tv);
        Glide.with(this).load(R.mipmap.ic_matching).into(ivMatching);
        // Cancel stops any running countdown before closing, so no tick runs after finish.
        cancelMatchBtn.setOnClickListener(v -> {
            showNextMsg();
            finish();
        });
        gotoMatchBtn.setOnClickListener(v -> {
            joinMatch();
        });
    }

    /**
     * Only cancels the countdown timer. Most paths that end or reset the countdown call it,
     * including onDestroy.
     */
    private void showNextMsg() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onTick and onFinish from updating views after the activity is
        // gone.
        showNextMsg();
    }

    /**
     * The waiting state is applied first, then each tick hides tipsTv so that only the countdown
     * text shows. With countdown 30 the timer runs 30000 ms in 1000 ms ticks, and integer division
     * turns a millisUntilFinished of 29999 into 29. onFinish brings the match button back.
     */
    private void startCountdown(final String prefix, Integer countdown) {
        updateButtons(false);
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tipsTv.setVisibility(View.GONE);
                countdownTips.setText(prefix + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                updateButtons(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * If allowMatch is true, the match button is shown and the countdown hidden; if false, the
     * reverse. tipsTv is made visible either way, with a message chosen by the same flag.
     */
    private void updateButtons(boolean allowMatch) {
        gotoMatchBtn.setVisibility(allowMatch ? View.VISIBLE : View.GONE);
        countdownTips.setVisibility(allowMatch ? View.GONE : View.VISIBLE);
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(allowMatch ? "红线已用完，月老紧急采购中" : "小仙女正在路上...");
    }

    private void showNotice() {
        ServerApi.getInstance().get1v1Price(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                String str = (String) data;
                handleResponse(str);
            }

            @Override
            public void handleResponse(String data) {
                // The raw response string is parsed by hand: its data member is cast to a JSON
                // object and passed to showTipsDialog.
                JsonParser parser = new JsonParser();
                JsonObject el = (JsonObject) parser.parse(data);
                JsonElement s = el.get("data");
                JsonObject ob = (JsonObject) s;
                showTipsDialog(ob);
            }

            @Override
            public void onDataReceived(JsonObject data) {
            }

            @Override
            public void onErrorCode(int code, String msg, String bizErrorMsg) {
                // If pricing cannot be loaded, the timer is cancelled and the screen closes.
                showNextMsg();
                updateButtons(true);
                finish();
            }
        });

    }

    private void showTipsDialog(JsonObject jsonObject) {
        // The dialog is kept in a field because the 10014 and 10037 branches of joinMatch read its
        // priceInfo and wallet, so those branches are skipped until this has run.
        tipsDialog = MainTipsDialog.create(this, jsonObject, new MainTipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm(int type) {
                matchType = type;
                joinMatch();
            }

            @Override
            public void onDismiss(int type) {
                matchType = type;
                showNextMsg();
                updateButtons(true);
            }
        });
    }

    private void joinMatch() {
        ServerApi.getInstance().doMatch(matchType, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                super.onDataReceived(data);
                if (data != null) {
                    handleMatchResult(data.toString(), true);
                }
            }

            @Override
            public void onErrorCode(int code, String msg, String bizErrorMsg) {
                // For 80051 the match details arrive in msg rather than data. They are parsed like
                // a success but with allowJump false, so no room is joined and only the countdown
                // starts.
                if (code == 80051) {
                    handleMatchResult(msg, false);
                }else if (code == 10014 && tipsDialog != null) {
                    DialogHelper.getInstance().showRechargeConfirm(activity, new String[]{String.format("私密匹配需要%s", tipsDialog.selectedPrice.label), String.format("目前账户余额：%s钻", tipsDialog.priceInfo.blueAmount)});
                    showNextMsg();
                    updateButtons(true);
                }else if (code == 10037 && tipsDialog != null) {
                    MenuHelper.getInstance().showExchangeConfirm(activity, new String[]{String.format("私密匹配需要%s", tipsDialog.selectedPrice.label), String.format("目前账户余额：%s金币", tipsDialog.priceInfo.goldAmount)});
                    showNextMsg();
                    updateButtons(true);
                } else {
                    showNextMsg();
                    updateButtons(true);
                    super.onErrorCode(code, msg, bizErrorMsg);
                }
            }
        });
    }

    private void handleMatchResult(String str, boolean allowJump) {
        // Gson returns null for a null or empty string, in which case nothing happens. When
        // allowJump is true the code joins matchBean.roomId; when it is false it only counts down
        // from matchSeconds with msg as the prefix.
        MatchBean matchBean = new Gson().fromJson(str, MatchBean.class);
        if (matchBean != null) {
            if (allowJump) {
                // The screen closes as soon as the join delivers data or finishes. A join error
                // falls back to the countdown built from the same bean.
                RoomManager.getInstance().joinRoomInternal(MatchingAct.this, false, matchBean.roomId, "", 1, matchType, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        super.onDataReceived(data);
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        finish();
                    }

                    @Override
                    public void onErrorCode(int code, String msg, String bizErrorMsg) {
                        super.onErrorCode(code, msg, bizErrorMsg);
                        startCountdown(matchBean.msg, Integer.valueOf(matchBean.matchSeconds));
                    }
                });
            } else {
                startCountdown(matchBean.msg, Integer.valueOf(matchBean.matchSeconds));
            }
        }
    }

}
