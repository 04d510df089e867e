/*
 * Confirms account cancellation with a six-digit SMS code for the phone number passed to start.
 * Each edit of etCode is mirrored into six digit boxes. Once six characters are present, a confirm
 * dialog opens, and its right button runs submitCode. That method sends the code to
 * ServerApi.cancellation and, on success, clears two stored flags and logs out a second later. The
 * resend button and countdownRunnable share canResend and countdownSeconds, and finish removes any
 * pending countdown tick.
 */
package com.selmerel.yousheng.chatroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.login.BaseAct;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.dialog.DialogHelper;

import org.xutils.x;

public class AccountCancelAct extends BaseAct {

    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_resend)
    TextView tvResend;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private String phone;
    /**
     * Title, message, left and right button texts for the confirm dialog. The message keeps a %s
     * that onCreate fills with the phone number, and each instance formats it only once.
     */
    private String[] dialogTexts = new String[]{"温馨提示", "是否确定注销%s此账号？", "取消", "确定"};

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, AccountCancelAct.class);
        intent.putExtra("key_phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_cancel);
        ButterKnife.bind(this);
        applyTitleBarHeight();
        phone = getIntent().getStringExtra("key_phone");
        // Keeps the last four characters for the hint text, so phone must be non-null and at least
        // four characters long; for example 5550001234 gives 1234.
        String substring = phone.substring(phone.length() - 4, phone.length());
        dialogTexts[1] = String.format(dialogTexts[1], phone);
        tvPhone.setText(String.format("已向你的手机尾号%s发送验证码", substring));
        // The six boxes only display characters; typing goes to etCode, and box i shows character
        // i of its text.
        tvCodes = new TextView[6];
        tvCodes[0] = (TextView) findViewById(R.id.tv1);
        tvCodes[1] = (TextView) findViewById(R.id.tv2);
        tvCodes[2] = (TextView) findViewById(R.id.tv3);
        tvCodes[3] = (TextView) findViewById(R.id.tv4);
        tvCodes[4] = (TextView) findViewById(R.id.tv5);
        tvCodes[5] = (TextView) findViewById(R.id.tv6);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rewrites every box on each change. For the text 482, boxes 0 to 2 show 4, 8 and
                // 2 and boxes 3 to 5 are cleared, so deleting also empties the trailing boxes.
                int length = s.toString().length();
                for (int i = 0; i < tvCodes.length; i++) {
                    if (i < length) {
                        tvCodes[i].setText(String.valueOf(s.charAt(i)).toString());
                    } else {
                        tvCodes[i].setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dialog opens whenever an edit leaves exactly six characters, so deleting one
                // digit and typing another opens it again.
                if (s.toString().length() == 6) {
                    DialogHelper.getInstance().showConfirm(AccountCancelAct.this, dialogTexts, false,
                            new MenuHelper.ActionListener() {
                                @Override
                                public void onResult(String action) {
                                    // Right submits the code; left closes the whole activity, not
                                    // just the dialog; any other action is ignored.
                                    switch (action) {
                                        case "right":
                                            submitCode();
                                            break;
                                        case "left":
                                            finish();
                                            break;
                                    }
                                }
                            });
                }
            }
        });
        etCode.requestFocus();
        MenuHelper.showKeyboard();
        // The settings screen has just sent the code: the resend waits out its countdown.
        x.task().postDelayed(countdownRunnable, 1000);
    }

    TextView[] tvCodes;

    @OnClick({R.id.iv_back, R.id.tv_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_resend:
                // canResend starts false and becomes true only when countdownRunnable reaches
                // zero. It is cleared before the request so repeated taps cannot send again while
                // the request is pending.
                if (canResend) {
                    canResend = false;
                    ServerApi.getInstance().sendSms(phone, 2, 5, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            // On success the countdown restarts from 60 with its first tick one second
                            // later, the button gets the bg_send_ccc background, and clearing etCode
                            // also empties all six boxes through the watcher.
                            countdownSeconds = 60;
                            x.task().postDelayed(countdownRunnable, 1000);
                            tvResend.setBackgroundResource(R.drawable.bg_send_ccc);
                            etCode.setText("");
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Runs after success and after any failure (error code, network
                            // error, no network); only success has reset countdownSeconds to 60.
                            if (countdownSeconds <= 0) {
                                canResend = true;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitCode() {
        hideKeyboard(AccountCancelAct.this);
        String code = etCode.getText().toString();
        ServerApi.getInstance().cancellation(code, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                ToastUtils.showPlainToast("注销成功");

                // The one-second delay lets the success toast show before logout. The runnable
                // clears SPUtils' "first" flag, sets agree_pre to false in PrefsManager,
                // then calls logout(1).
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().put("first", false);
                        PrefsManager.getInstance().putBoolean("agree_pre", false);
                        BaseApplication.getInstance().logout(1);
                    }
                }, 1000);
            }

            @Override
            public void onErrorCode(int code, String shortTips, String msg) {
                ToastUtils.showPlainToast(msg);
            }
        });
    }

    /***
     * 关闭键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        // Removes a pending countdown tick so it cannot run and reschedule itself on the views of
        // a closed activity.
        x.task().removeCallbacks(countdownRunnable);
        super.finish();
    }

    boolean canResend;
    /**
     * Seconds left before resending. Each tick subtracts one, so from 60 the label shows 59s down
     * to 1s, and the 60th tick re-enables the button.
     */
    int countdownSeconds = 60;
    // 重发验证码倒计时，每秒执行一次
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            // While time remains, the runnable posts itself again one second later; at zero it
            // stops rescheduling, sets canResend and restores the bg_login background.
            if (countdownSeconds > 0) {
                tvResend.setText(String.format("重新发送%ss", countdownSeconds));
                x.task().postDelayed(countdownRunnable, 1000);
                canResend = false;
            } else {
                canResend = true;
                tvResend.setText("重新发送");
                tvResend.setBackgroundResource(R.drawable.bg_login);
            }
        }
    };

    @Override
    protected void onDestroy() {
        x.task().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
