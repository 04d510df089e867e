/*
 * Shows the user's balances and opens the related pages. On create and on refresh events,
 * initFloatView requests account info and withdrawal configuration from ServerApi, fills four text
 * views from Account.get() and replaces bankin. Click handlers open Flutter pages, recharge,
 * exchange or a web page. onMessage reacts to MsgEvent codes 11, 120 and 132 on the main thread.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Intent;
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
import com.selmerel.yousheng.flutter.FlutterManager;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.Bankin;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的账户
 */
public class AcountAct extends RoomNoticeAct {


    @BindView(R.id.red_zuan)
    TextView redZuan;
    @BindView(R.id.lan_zuan)
    TextView lanZuan;
    @BindView(R.id.tv_redpack)
    TextView tvRedpack;
    @BindView(R.id.vg_redpack)
    FrameLayout vgRedpack;
    @BindView(R.id.tv_redpack1)
    TextView tvRedpack1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acount);
        setupPage(ToastUtils.getString2(R.string.me_acount));

        ButterKnife.bind(this);

        initFloatView();
        FlutterManager.getInstance().sendUserCoins(null, true);
    }


    private void initFloatView() {
        // The success callback ignores data and reads each shown value from its own field of
        // Account.get().
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                AcountAct.this.redZuan.setText(Account.get().blackDiamondShow);
                AcountAct.this.lanZuan.setText(Account.get().blueDiamondShow);
                tvRedpack.setText(Account.get().grabAmountTotal);
                tvRedpack1.setText(Account.get().goldCoin);
            }
        });


        ServerApi.getInstance().getWithdrawalConf(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                // bankin holds the empty new Bankin() until this response arrives, and each call
                // replaces it with a fresh object parsed from data.
                bankin = new Gson().fromJson(data, Bankin.class);
            }
        });

    }

    Bankin bankin = new Bankin();

    @OnClick({R.id.tv_tixian, R.id.tv_about, R.id.tv_recharge, R.id.tv_exchange, R.id.tv_about1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_about:
                // Flutter pages are opened by route name, with an empty parameter map and null as
                // the last argument.
                FlutterRouter.openPage(this.activity, "userRedPicketDetailsPage", new HashMap(),
                        null);

                break;
            case R.id.tv_about1:
                FlutterRouter.openPage(this.activity, "blue2CoinPage", new HashMap(),
                        null);
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this.activity, RechargeAct.class));
                break;
            case R.id.tv_exchange:
                ExchangeAct.launch(this.activity);
                break;
            case R.id.tv_tixian:
                // Withdrawal opens WebGameAct1 with the account value from AppConfig.
                WebGameAct.startWithNoConfirm(activity, AppConfig.get().getAccount(), false, true);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 11:
                // Code 11 carries a String as its data, and the cast throws ClassCastException for
                // any other type.
                String code = (String) event.getData();

                //绑定微信号
                ServerApi.getInstance().bindWeixin(code, 1, new ResponseCallback() {
                    @Override
                    public void onDataReceived(JsonObject data) {
                        ToastUtils.getInstance().showToast(ToastUtils.getString2(R.string.bind_wx_ok));
                        // After a successful bind, the toast is shown and the balances are
                        // reloaded through initFloatView.
                        initFloatView();
                    }
                });
                break;
            // Code 120 only reloads the balances; codes other than 11, 120 and 132 are ignored.
            case 120:
                initFloatView();
                break;
            case 132:
                CertificationAct.start(activity);
                break;
        }
    }


}
