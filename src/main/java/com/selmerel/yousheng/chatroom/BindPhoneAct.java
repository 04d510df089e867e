/*
 * Lets the user bind a phone number, or replace the bound one, by requesting an SMS code and
 * confirming it with the server. onCreate reads the mode from the launching intent and sets the
 * header text. A text watcher recolors the send button as the phone field reaches eleven
 * characters, and onViewClicked handles both the SMS request and the final submission. After a
 * successful send, countdownRunnable reposts itself every second on the xutils task handler, and
 * the canSend, countdown and smsType fields carry state between clicks; finish removes any pending
 * tick.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

public class BindPhoneAct extends RoomNoticeAct {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_sms)
    TextView tvSendSms;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_about)
    TextView tv_about;

    /**
     * Starts at 1 for the first request and is switched to 2 after any successful send, so every
     * later request from this screen passes 2.
     */
    int smsType = 1;

    // 2: change the bound phone, 3 and 4: bind a phone
    int bindType;

    /**
     * Always launches in mode 2, the change-phone layout that shows the current number.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BindPhoneAct.class)
                .putExtra("key_type", 2));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        ButterKnife.bind(this);

        // Without the extra the mode falls back to 4, which takes the bind branch both in the
        // layout below and in the confirm click.
        bindType = getIntent().getIntExtra("key_type", 4);

        if (bindType == 2) {
            setupPage(ToastUtils.getString2(R.string.update_phone));
            tv_phone.setVisibility(View.VISIBLE);
            // The old_phone string is used as a format pattern and filled with the number
            // currently stored on User.
            tv_phone.setText(String.format(ToastUtils.getString2(R.string.old_phone),
                    User.get().getPhoneNumber()));
            tv_about.setText(R.string.update_phone_about);
        } else if (bindType == 3) {
            tv_phone.setVisibility(View.GONE);
            setupPage(ToastUtils.getString2(R.string.bind_phone));
        } else {
            tv_phone.setVisibility(View.GONE);
            setupPage(ToastUtils.getString2(R.string.bind_phone));
        }

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Only the length is checked, matching the eleven-character rule the click handler
                // enforces; a twelve-character entry gets the grey background again.
                if (s.length() == 11) {
                    tvSendSms.setBackgroundResource(R.drawable.bg_login);
                } else {
                    tvSendSms.setBackgroundResource(R.drawable.bg_send_ccc);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * canSend gates new SMS requests; countdown holds the seconds left and is reset to 60 when a
     * cycle ends.
     */
    boolean canSend = true;
    int countdown = 60;

    /**
     * Each tick decrements first, so the first label shows 59; after sixty ticks countdown reaches
     * 0, the button regains its active background and the counter is restored to 60 for the next
     * send.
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

    @OnClick({R.id.tv_send_sms, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // Both buttons require an eleven-character trimmed phone, so confirm is also refused if
        // the field was edited to another length after the code was sent.
        String phone = etPhone.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtils.showTitledToast(ToastUtils.getString2(R.string.toast_error_phone));
            return;
        }

        switch (view.getId()) {
            case R.id.tv_send_sms:
                if (canSend) {
                    ServerApi.getInstance().sendSms(phone, smsType, 4,
                            new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject json) {
                                    // The countdown starts only once the server accepts the
                                    // request; a failed send leaves the button usable immediately.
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
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showTitledToast(ToastUtils.getString2(R.string.input_sms_code));
                    return;
                }

                // On success both events carry the submitted phone number, and the screen closes
                // only after they are posted.
                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject json) {
                        new MsgEvent(132).setData(phone).post();
                        new MsgEvent(119).setData(phone).post();
                        finish();
                    }
                };

                // Mode 2, or any value other than 3 and 4, updates the existing number instead.
                if (bindType == 3 || bindType == 4) {
                    ServerApi.getInstance().bindPhoneNumber(phone, code, callback);
                } else {
                    ServerApi.getInstance().updatePhoneNumber(phone, code, callback);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void finish() {
        // Removing the callback stops a pending tick from touching tvSendSms after the activity
        // closes.
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
