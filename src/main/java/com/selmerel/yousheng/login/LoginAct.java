/*
 * Login screen offering phone-number SMS login, WeChat, QQ and one-key login. Phone login checks
 * the input locally, requests an SMS and passes the number to SmsCodeAct. Third-party and one-key
 * results arrive later as MsgEvent posts on the EventBus, and onLoginEvent routes them to
 * LoginHelper. The activity registers on the EventBus in onCreate and unregisters in onDestroy.
 * Several paths set OneKeyLoginManager's loginInProgress flag, which the activity shares with that
 * manager.
 */
package com.selmerel.yousheng.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.valdanor.pap.action.PAPActionHelper;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.utils.OneKeyLoginManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.StatusBarUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.wxapi.WxApi;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAct extends BaseAct {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_login_center)
    ImageView iv_login_center;

    @BindView(R.id.checkbox)
    CheckBox checkBox;

    /**
     * Time in milliseconds of the last accepted third-party login. Starting at 0 lets the first
     * call through, because the current time is always far more than 3000 ms past it.
     */
    long lastLoginClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //初始化一键登录服务
        OneKeyLoginManager.getInstance().init();
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);

        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);

        StatusBarUtils.setStatusBarDarkMode(this, true);

        // This registration pairs with the guarded unregister in onDestroy, so MsgEvent posts
        // reach onLoginEvent only while the activity exists.
        EventBus.getDefault().register(this);

        String last = PrefsManager.getInstance().getString("last_phone");

        // The watcher is added before the saved number is restored below. Because of that order,
        // setText(last) also runs updateClearButton, so the clear icon and login background match
        // the restored text.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateClearButton(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        etPhone.setText(last);
        //尝试一键登录
        OneKeyLoginManager.getInstance().start(this);
        // Three seconds after creation, loginInProgress is forced to true whether or not the
        // one-key attempt has finished. A click on any bound view sets it sooner, in
        // onViewClicked.
        org.xutils.x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                OneKeyLoginManager.getInstance().loginInProgress = true;
            }
        },3000);
        findViewById(R.id.tv_user_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAct.start(LoginAct.this, "用户协议",  AppConfig.get().userUrl);
            }
        });
        findViewById(R.id.tv_private_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAct.start(LoginAct.this, "隐私协议", AppConfig.get().priveteUrl);
            }
        });
        // The cast requires the image's parent to be a FrameLayout. The top margin is a seventh of
        // the screen height with integer division, e.g. 1920 px gives 274 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_login_center.getLayoutParams();
        layoutParams.topMargin = ToastUtils.getInstance().getScreenHeight(this) / 7;
        iv_login_center.setLayoutParams(layoutParams);
        iv_login_center.requestLayout();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The clear icon and the active login background show only while the field holds at least one
     * character. On empty text the icon is removed from layout and the grey background is used.
     */
    private void updateClearButton(int length) {
        if (length > 0) {
            ivClear.setVisibility(View.VISIBLE);
            tvLogin.setBackgroundResource(R.drawable.bg_login);
        } else {
            ivClear.setVisibility(View.GONE);
            tvLogin.setBackgroundResource(R.drawable.bg_send_ccc);
        }
    }

    /**
     * 手机号登录。发送验证码
     */
    public void login() {
        // Checks run in order. Empty input returns silently, any length other than 11 characters
        // shows an error, and an unticked agreement box blocks the request. Only after all three
        // pass is the number saved as last_phone, so the next visit pre-fills it.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (phone.length() != 11) {
            ToastUtils.showTitledToast(ToastUtils.getString2(R.string.phone_error));
            return;
        }

       if (!checkBox.isChecked()){
            ToastUtils.showTitledToast("请阅读并同意协议");
           return;
       }

        //记录手机号
        PrefsManager.getInstance().putString("last_phone", phone);
        ToastUtils.logInfo("aaaaaaaaaaaaa------Login");
        ServerApi.getInstance().reportPoint("Login", null);
        // On success the SMS screen opens with the same number. Error 10003 opens the account-ban
        // dialog, and every other code falls back to ResponseCallback's own handling.
        ServerApi.getInstance().sendSms(phone, 1, 1, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                SmsCodeAct.start(LoginAct.this, phone);
                ToastUtils.showPlainToast("验证码已发送");
            }

            @Override
            public void onErrorCode(int code, String msg, String extra) {
                if (code == 10003) {
                    showContactService();
                } else {
                    super.onErrorCode(code, msg, extra);
                }
            }
        });
    }

    /**
     * 第三方平台登录
     *
     * @param type 第三方类型
     * @param code 第三方授权返回的凭证
     */
    public void loginWithThirdParty(String type, String code) {
        // Accepts at most one call per 3000 ms. With lastLoginClickTime at 10000, a call at 12000
        // is ignored, while one at 13001 goes through and resets the mark. Callers in onLoginEvent
        // still show loading and report even when the call is ignored.
        if (System.currentTimeMillis() - lastLoginClickTime > 3000) {
            lastLoginClickTime = System.currentTimeMillis();
            LoginHelper.loginThirdParty(type, code);
        }
    }

    @OnClick({R.id.iv_clear, R.id.iv_login_wchat, R.id.iv_login_qq, R.id.tv_login})
    public void onViewClicked(View view) {
        // Any click, including the clear icon, marks a login as in progress in OneKeyLoginManager.
        OneKeyLoginManager.getInstance().loginInProgress = true;
        switch (view.getId()) {
            case R.id.tv_login:
                Log.e("TAG", "aaaaaaaaaaaaa------onViewClicked");
                login();
                break;
            case R.id.iv_login_wchat:
                WxApi.getInstance().login();
                break;
            case R.id.iv_login_qq:
                startQqLogin();
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which hides the clear icon and greys the
                // login button.
                etPhone.setText("");
                break;

        }

    }

    private void startQqLogin() {
        QQEntryAct.start(this);
    }

    /**
     * Takes a View so it can serve as a click handler. The entry the user picks replaces
     * ServerApi's base URL for later requests.
     */
    public void server(View view) {
        final String[] items = {"http://203.0.113.10:8086", "http://192.168.1.82:8086"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String baseUrl = items[which];
                ServerApi.getInstance().setBaseUrl(baseUrl);
            }
        }).show();
    }


    /**
     * Runs on the main thread, whatever thread posted the event. Code 11 carries a WeChat code
     * String and 12 the QQ access token String posted by QQEntryAct. Code 13 carries a JsonObject
     * for one-key login, 14 opens the ban dialog, 15 restarts QQ login and 16 hides loading; other
     * codes are ignored. A payload of another type throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MsgEvent event) {
        int code = event.getCode();
        ToastUtils.logInfo("aaaaaaaaaaaaa-----code="+code);
        switch (code) {
            case 11: //微信
                loginWithThirdParty("WX", (String) event.getData());
                showLoading(true);
                ServerApi.getInstance().reportPoint("wxLogin", null);
                PAPActionHelper.onEventRegister(0,true);
                break;
            case 12: //QQ
                loginWithThirdParty("QQ", (String) event.getData());
                showLoading(true);
                ServerApi.getInstance().reportPoint("qqLogin", null);
                PAPActionHelper.onEventRegister(1,true);
                break;
            case 13:
                LoginHelper.loginOneKey((JsonObject) event.getData());
                showLoading(true);
                ServerApi.getInstance().reportPoint("onekeyLogin", null);
                break;
            case 14:
                showContactService();
                break;
            case 15:
                startQqLogin();
                break;
            case 16:
                hideLoading();
                break;
        }
    }

    /**
     * Only the "right" result of the ban dialog opens the Flutter contact-service page; any other
     * result does nothing.
     */
    private void showContactService() {
        DialogHelper.showAccountBanDialog(this, new MenuHelper.StringCallback() {
            @Override
            public void onResult(String type) {
                switch (type) {
                    case "right":
                        FlutterRouter.openPage(LoginAct.this, "contactServicePage", new HashMap(), null);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
