/*
 * Collects a name and two code fields, requires a linked WeChat nickname and an SMS code sent to
 * the user's stored phone, then submits everything to validUserIdentity. On creation it fetches a
 * Setting from the server, and every click is ignored until that arrives. When a code-11 event
 * finishes WeChat binding, the Setting is fetched again. The send button uses a self-reposting
 * countdown, with canSend, countdown and smsType carried across clicks. A successful validation
 * closes the screen, posts an event and opens TixianAct.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.Setting;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.wxapi.WxApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CertificationAct extends RoomNoticeAct {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_name_code)
    EditText etNameCode;
    @BindView(R.id.et_bank_code)
    EditText etBankCode;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.ll_bind_wx)
    LinearLayout llBindWx;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CertificationAct.class));
    }

    /**
     * Null until getInstallInfo answers; onViewClicked returns early while it is null, so the
     * buttons do nothing before the first response.
     */
    Setting setting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_certification);
        ButterKnife.bind(this);

        setupPage(ToastUtils.getString2(R.string.certification));

        initFloatView();
    }

    private void initFloatView() {
        // Called from onCreate and again after a WeChat bind succeeds, so setting and tvWx reflect
        // the latest response. If the response parses to null, an empty Setting is used, which
        // keeps setting non-null and the buttons active.
        ServerApi.getInstance().getInstallInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject json) {
                setting = new Gson().fromJson(json, Setting.class);
                if (setting == null) {
                    setting = new Setting();
                }

                // When the account is not bound, tvWx keeps whatever text it already had.
                if (setting.isBindWx()) {
                    tvWx.setText(setting.getWxNickname());
                }
            }
        });

    }

    @Override
    public void finish() {
        // Removing the callback keeps a pending tick from updating tvSendSms after the screen
        // closes.
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.finish();
    }

    boolean canSend = true;
    int countdown = 60;

    /**
     * Each tick decrements first, so the label starts at 59; after sixty ticks the button regains
     * its active background, canSend becomes true and the counter returns to 60.
     */
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                tvSendSms.setText(String.format("重新发送%ss", countdown));
                org.xutils.x.task().postDelayed(countdownRunnable, 1000);
                canSend = false;
            } else {
                canSend = true;
                countdown = 60;
                tvSendSms.setText("重新发送");
                tvSendSms.setBackgroundResource(R.drawable.bg_login);
            }
        }
    };

    /**
     * 1 for the first request, switched to 2 after any successful send.
     */
    int smsType = 1;

    @OnClick({R.id.ll_bind_wx, R.id.tv_send_sms, R.id.tv_confirm})
    public void onViewClicked(View view) {
        if (setting == null) {
            return;
        }
        String name = etName.getText().toString().trim();
        String nameCode = etNameCode.getText().toString().trim();
        String codeCode = etBankCode.getText().toString().trim();

        // These three checks run before the switch for every button, including the WeChat row, so
        // even starting the WeChat login needs all three fields filled.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_name));
            return;
        }

        if (TextUtils.isEmpty(nameCode)) {
            ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_name_code));
            return;
        }

        if (TextUtils.isEmpty(codeCode)) {
            ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_bank_code));
            return;
        }

        switch (view.getId()) {
            case R.id.ll_bind_wx:
                // Login starts only when the latest setting reports no binding; otherwise the
                // click does nothing.
                if (!setting.isBindWx()) {
                    WxApi.getInstance().login();
                }
                break;
            case R.id.tv_send_sms:
                // The nickname being non-empty, not isBindWx, decides whether a code may be sent
                // or the form submitted.
                if (TextUtils.isEmpty(setting.getWxNickname())) {
                    ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_bind_wx));
                    return;
                }

                if (canSend) {
                    // The code goes to the number stored on User, not to anything entered on this
                    // screen.
                    ServerApi.getInstance().sendSms(User.get().getPhoneNumber(), smsType, 4,
                            new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject json) {
                                    canSend = false;
                                    org.xutils.x.task().removeCallbacks(countdownRunnable);
                                    org.xutils.x.task().postDelayed(countdownRunnable, 1000);
                                    smsType = 2;
                                    tvSendSms.setBackgroundResource(R.drawable.bg_send_ccc);
                                    etCode.setText("");
                                }
                            });
                }
                break;
            case R.id.tv_confirm:
                if (TextUtils.isEmpty(setting.getWxNickname())) {
                    ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_bind_wx));
                    return;
                }

                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_sms_code));
                    return;
                }

                ServerApi.getInstance().validUserIdentity(name, nameCode, codeCode, code,
                        new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject json) {
                                // The event post and the TixianAct launch still run after finish
                                // in this callback.
                                finish();
                                new MsgEvent(119).post();
                                TixianAct.launch(activity);
                            }
                        });
                break;
            default:

                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 11:
                // The event data is cast to String, so a code-11 event must carry a String. Once
                // the server accepts the bind, initFloatView refreshes setting so the nickname
                // appears and the SMS and confirm steps unlock.
                String errCode = (String) event.getData();
                ServerApi.getInstance().bindWeixin(errCode, 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject json) {
                        initFloatView();
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
