/*
 * Customer-service screen that loads contact settings from the server and shows the phone value.
 * Tapping a row copies that row's qq, email or phoneNumber value to the clipboard. setting starts
 * as a fresh Setting and is replaced when the response arrives, so taps before then copy a fresh
 * Setting's defaults.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.Setting;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

public class HelpAct extends RoomNoticeAct {

    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.vg_qq)
    FrameLayout vgQq;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.vg_email)
    FrameLayout vgEmail;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.vg_phone)
    FrameLayout vgPhone;
    /**
     * Never null: it is replaced only in the callback, which falls back to a new Setting when
     * parsing yields null.
     */
    Setting setting = new Setting();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.customer_service));
        ServerApi.getInstance().getCustomerService(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject result) {
                // Gson yields null when the customerService entry is absent or JSON null, hence
                // the fallback below.
                setting = new Gson().fromJson(result.get("customerService"), Setting.class);
                if (setting == null) {
                    setting = new Setting();
                }
                // Only the phone text view is filled from the response; it shows phoneNumber
                // inside the fixed label format.
                tvPhone.setText(String.format("微信：%s", setting.phoneNumber));
            }
        });
    }

    @OnClick({R.id.vg_qq, R.id.vg_email, R.id.vg_phone})
    public void onViewClicked(View view) {
        // Each row copies its own field of whatever setting holds at tap time.
        switch (view.getId()) {
            case R.id.vg_qq:
                ToastUtils.copyToClipboard(setting.qq);
                break;
            case R.id.vg_email:
                ToastUtils.copyToClipboard(setting.email);
                break;
            case R.id.vg_phone:
                ToastUtils.copyToClipboard(setting.phoneNumber);
                break;
        }
    }
}
