/*
 * Shows the account settings screen. On creation it loads the account's binding state from the
 * server into setting and writes the bound phone number and Wx and QQ nicknames into their rows.
 * Row clicks branch on that same setting object: they open a web page, start a third-party login,
 * or call the server to unbind and then reload via showNextMsg. Login results arrive later as a
 * MsgEvent on the main thread and also end in showNextMsg, so that method is the one place the
 * screen is refreshed from the server.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.login.QQEntryAct;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.Setting;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.wxapi.WxApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingAct extends RoomNoticeAct {
    /**
     * Starts false on every creation and changes only on taps on ll_push; no stored value is read
     * back into it.
     */
    private boolean pushEnabled;
    /**
     * Starts as an empty Setting, so row clicks made before the first server response branch on
     * default values instead of hitting null.
     */
    Setting setting = new Setting();
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.tv_phone_bind)
    TextView tvPhoneBind;
    @BindView(R.id.tv_wx_bind)
    TextView tvWxBind;
    @BindView(R.id.tv_qq_bind)
    TextView tvQqBind;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.ll_push)
    LinearLayout llPush;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Must follow setContentView, because the bound fields and click handlers depend on the
        // views it looks up.
        ButterKnife.bind(this);
        showTitle(ToastUtils.getString2(R.string.setting));
        bindBackButton();
        applyTitleBarHeight();
        tvVersion.setText(BaseApplication.getInstance().getVersionName());
        // The loading indicator stays up until the install-info request finishes; the version text
        // above is local and appears at once.
        showNextMsg();

        findViewById(R.id.tv_user_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAct.start(SettingAct.this.activity, "用户协议", AppConfig.get().userUrl);
            }
        });
        findViewById(R.id.tv_private_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebAct.start(SettingAct.this.activity, "隐私协议", AppConfig.get().priveteUrl);
            }
        });
    }

    private void showNextMsg() {
        showLoading(true);
        ServerApi.getInstance().getInstallInfo(new ResponseCallback() {
            @Override
            public void onFinished() {
                hideLoading();
            }

            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // Gson returns null for a JSON null, so the fallback below keeps setting non-null
                // for the click handlers.
                setting = new Gson().fromJson(jsonObject, Setting.class);
                if (setting == null) {
                    setting = new Setting();
                }
                // Each row shows its value only when the matching bind flag is set and is emptied
                // otherwise, so a refresh after unbinding clears the old text.
                if (setting.isBindPhone()) {
                    tvPhone.setText(setting.getPhoneNumber());
                } else {
                    tvPhone.setText("");
                }

                if (setting.isBindWx()) {
                    tvWx.setText(setting.getWxNickname());
                } else {
                    tvWx.setText("");
                }

                if (setting.isBindQq()) {
                    tvQq.setText(setting.getQqNickname());
                } else {
                    tvQq.setText("");
                }
            }
        });
    }

    @OnClick({R.id.fl_phone, R.id.ll_inspect, R.id.tv_wx_bind, R.id.tv_qq_bind, R.id.web_authentication, R.id.tv_logout, R.id.ll_push, R.id.tv_clear_cache, R.id.tv_clear_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_phone:
                // The branch follows the setting loaded last; before the first load finishes it is
                // the default Setting.
                if (!setting.isBindPhone()) {

                    WebAct.start(activity, "绑定手机号", AppConfig.get().getCellphoneNumberUrl());
                } else {
                    WebAct.start(activity, "换绑手机号", AppConfig.get().getBindingUrl());
                }
                break;
            case R.id.ll_inspect:
                showInspect();
                break;
            case R.id.tv_wx_bind:
                if (!setting.isBindWx()) {
                    // The login result does not return here; it comes back as MsgEvent code 11 in
                    // onMessage.
                    WxApi.getInstance().login();
                } else {
                    // When already bound, the tap sends an empty code with mode 3 and reloads the
                    // settings once data comes back.
                    ServerApi.getInstance().bindWeixin("", 3, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject jsonObject) {
                            showNextMsg();
                        }
                    });
                }
                break;
            case R.id.tv_qq_bind:
                if (!setting.isBindQq()) {
                    showNotice();
                } else {
                    ServerApi.getInstance().bindQQ("", 3, new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject jsonObject) {
                            showNextMsg();
                        }
                    });
                }
                break;
            case R.id.ll_push:
                // Needs at least two children in llPush. Going from false to true paints the
                // container with bg_4a90e2_r_36, clears child 0 and puts the white circle on child
                // 1; the next tap reverses all three.
                pushEnabled = !pushEnabled;
                llPush.setBackgroundResource(pushEnabled ? R.drawable.bg_4a90e2_r_36 : R.drawable.bg_black_20_r_36);
                llPush.getChildAt(0).setBackgroundResource(pushEnabled ? 0 : R.drawable.bg_circle_fff);
                llPush.getChildAt(1).setBackgroundResource(!pushEnabled ? 0 : R.drawable.bg_circle_fff);
                break;
            case R.id.web_authentication:
                WebGameAct.startWithNoConfirm(activity, AppConfig.get().getAuthenticationUrl(), false, true);
                break;
            case R.id.tv_logout:
                BaseApplication.getInstance().logout(1);
                break;
            //清空缓存
            case R.id.tv_clear_cache:
                ToastUtils.showTitledToast("清除成功");
                break;
            //注销账户
            case R.id.tv_clear_account:
                initFloatView();
                break;
        }
    }

    /**
     * 注销账户的发送验证码
     */
    public void initFloatView() {
        final String phone = PrefsManager.getInstance().getString("last_phone");//获取用户的手机号
        if (!TextUtils.isEmpty(phone)) {
            // A stored number of any length other than 11 gets an error toast and no request; an
            // empty stored number does nothing at all.
            if (phone.length() != 11) {
                ToastUtils.showTitledToast(ToastUtils.getString2(R.string.phone_error));
                return;
            } else {
                // The cancel screen opens only after the server answers with data, and it receives
                // the same phone number; on an error code the server's message is shown instead.
                ServerApi.getInstance().sendSms(phone, 1, 5, new ResponseCallback() {

                    @Override
                    public void onDataReceived(JsonObject jsonObject) {
                        AccountCancelAct.start(SettingAct.this, phone);
                        ToastUtils.showPlainToast("验证码已发送");
                    }

                    @Override
                    public void onErrorCode(int errorco, String msg, String message) {
                        super.onErrorCode(errorco, msg, message);
                        ToastUtils.showPlainToast(message);
                    }
                });
            }
        }
    }


    private void showNotice() {
        QQEntryAct.start(this);
    }

    /**
     * Runs on the main thread so the callbacks may touch views; events arrive only while the
     * activity is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent msg) {
        switch (msg.getCode()) {
            case 11://微信登录之后的回调
                // The event's data is cast to String and passed with mode 1 to bindWeixin, and the
                // settings reload once data comes back.
                String code = (String) msg.getData();
                ServerApi.getInstance().bindWeixin(code, 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject jsonObject) {
                        showNextMsg();
                    }
                });
                break;
            case 12://QQ登录之后的回调
                ServerApi.getInstance().bindQQ((String) msg.getData(), 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject jsonObject) {
                        showNextMsg();
                    }
                });
                break;
            // Code 132 only triggers a reload of the binding state.
            case 132:
                showNextMsg();
                break;
        }
    }

    private void showInspect() {
        // The server response is handed unchanged to DialogHelper.showUpdateDialog, which decides
        // what to show.
        ServerApi.getInstance().checkVersion(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                DialogHelper.showUpdateDialog((Context) activity, jsonObject);
            }
        });
    }

}
