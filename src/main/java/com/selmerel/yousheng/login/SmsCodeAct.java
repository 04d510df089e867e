/*
 * Second step of phone login. The typed SMS code is mirrored into six boxes, and reaching six
 * characters submits it through LoginHelper.loginPhone. A resend button is gated by canResend and
 * a 60-second countdown, driven by reposting countdownRunnable on the xutils task handler. finish
 * removes that runnable, so the countdown stops touching views once the activity closes.
 */
package com.selmerel.yousheng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.popup.MenuHelper;

/**
 * 短信验证码
 */
public class SmsCodeAct extends BaseAct {

    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_resend)
    TextView tvResend;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Starts false. It becomes true only when the countdown reaches zero or a submitted code fails
     * with an error other than 10003.
     */
    boolean canResend;
    int countdown = 60;
    TextView[] codeViews;
    /**
     * Each run decrements first, then reposts itself one second later while the count stays
     * positive. After a reset to 60 the label reads 59s a second later. About 60 seconds in,
     * countdown hits 0, the button is enabled and it gets the active background.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                tvResend.setText(String.format("重新发送%ss", countdown));
                org.xutils.x.task().postDelayed(countdownRunnable, 1000);
                canResend = false;
            } else {
                canResend = true;
                tvResend.setText("重新发送");
                tvResend.setBackgroundResource(R.drawable.bg_login);
            }
        }
    };
    private String phone;


    public static void start(Context context, String phone) {
        Intent starter = new Intent(context, SmsCodeAct.class);
        starter.putExtra("key_phone", phone);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msm_code);
        ButterKnife.bind(this);
        applyTitleBarHeight();
        // Shows the last four characters of the number. This needs the extra to be present and at
        // least four characters long, which LoginAct's 11-character check provides.
        phone = getIntent().getStringExtra("key_phone");
        String sub = phone.substring(phone.length() - 4, phone.length());
        tvPhone.setText(String.format("已向你的手机尾号%s发送验证码", sub));

        codeViews = new TextView[6];
        codeViews[0] = (TextView) findViewById(R.id.tv1);
        codeViews[1] = (TextView) findViewById(R.id.tv2);
        codeViews[2] = (TextView) findViewById(R.id.tv3);
        codeViews[3] = (TextView) findViewById(R.id.tv4);
        codeViews[4] = (TextView) findViewById(R.id.tv5);
        codeViews[5] = (TextView) findViewById(R.id.tv6);
        Log.e("TAG", "aaaaaaaaaaaaa------onCreate");
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("TAG", "aaaaaaaaaaaaa------onTextChanged");
                // Box i shows character i, and boxes past the text length are cleared. Characters
                // beyond the sixth are never shown.
                int length = s.toString().length();
                for (int i = 0; i < codeViews.length; i++) {
                    if (i < length) {
                        codeViews[i].setText(String.valueOf(s.charAt(i)).toString());
                    } else {
                        codeViews[i].setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "aaaaaaaaaaaaa------Editable");
                // Submission happens only at exactly six characters, so deleting and retyping the
                // last digit submits again.
                if (s.toString().length() == 6) {
                    submitCode();
                }
            }
        });
        etCode.requestFocus();
        MenuHelper.getInstance().dismissFunChatWindow();
        // The previous screen has just sent the code: the resend waits out its countdown.
        org.xutils.x.task().postDelayed(countdownRunnable, 1000);
    }

    @OnClick({R.id.iv_back, R.id.tv_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_resend:
                // canResend is cleared at once, so a second tap before the response cannot send
                // another SMS. A failed request sets the flag back so the button can be used again.
                if (canResend) {
                    canResend = false;
                    ServerApi.getInstance().reportPoint("codeInput2", null);
                    ServerApi.getInstance().sendSms(phone, 2, 1, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            // On success the countdown restarts from 60 (a tick still pending from
                            // the opening countdown is dropped), the button turns grey and the
                            // previous code input is cleared.
                            countdown = 60;
                            org.xutils.x.task().removeCallbacks(countdownRunnable);
                            org.xutils.x.task().postDelayed(countdownRunnable, 1000);
                            tvResend.setBackgroundResource(R.drawable.bg_send_ccc);
                            etCode.setText("");
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Runs after success and after any failure (error code, network
                            // error, no network); only success has reset countdown to 60.
                            if (countdown <= 0) {
                                canResend = true;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * The keyboard is hidden before the request. Error 10003 closes this screen. Any other error
     * re-enables resend and makes the button visible, with a toast for 20000.
     */
    private void submitCode() {
        ToastUtils.logInfo("aaaaaaaaaaaaaa-----SmsCodeAct");
        hideKeyboard(this);
        ServerApi.getInstance().reportPoint("codeInput", null);
        String code = etCode.getText().toString();
        LoginHelper.loginPhone(phone, code, new ResponseCallback() {

            @Override
            public void onErrorCode(int errorCode, String message, String extra) {
                if (errorCode == 10003) {
                    SmsCodeAct.this.finish();
                } else {
                    if (errorCode == 20000) {
                        ToastUtils.showTitledToast("验证码错误");
                    }
                    canResend = true;
                    tvResend.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Uses the window token of the focused view. When nothing has focus, the keyboard is left as
     * it is.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        //通过当前焦点判断
        if (view != null) {
            //获取InputMethodManager系统服务
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        // Removing the pending runnable stops the countdown from reposting itself after the
        // activity is gone.
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        org.xutils.x.task().removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
