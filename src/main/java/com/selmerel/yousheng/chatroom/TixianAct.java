/*
 * Shows the account's getBlackDiamond balance, converts an entered count into a payout amount and
 * submits it to the server. The text watcher on etRedZuan does the calculation: on each change it
 * divides the count by 10, looks up the fee tier in config, and writes the fee, the net amount and
 * the payout target. It also leaves feeAmount set for the confirm tap to reuse. onCreate fills the
 * field before config exists, so initFloatView sets the same text again once getWithdrawInfo
 * answers, which reruns the watcher with tiers present. Taps routed through onViewClicked do
 * nothing until config has loaded.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.TixianConfig;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class TixianAct extends RoomNoticeAct {

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.et_red_zuan)
    EditText etRedZuan;
    @BindView(R.id.et_lan_zuan)
    TextView etLanZuan;
    @BindView(R.id.iv_agree)
    ImageView ivAgree;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_fwf)
    TextView tvFwf;
    @BindView(R.id.tv_tx_num)
    TextView tvTxNum;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_tx_to_name)
    TextView tvTxToName;

    /**
     * Null until getWithdrawInfo responds; the watcher and onViewClicked both check it before
     * reading tiers, names or URLs.
     */
    TixianConfig config;
    /**
     * Fee chosen by the last watcher run that had tiers; the confirm tap sends it unchanged.
     */
    int feeAmount;
    /**
     * Starts ticked; the ll_agree tap flips it and confirm refuses while it is false.
     */
    boolean agreed = true;
    /**
     * Balance shown in tv_num, truncated to int and lowered locally after a successful request.
     */
    int diamondCount;

    /**
     * Starts the screen from any RoomNoticeAct with a plain intent carrying no extras.
     */
    public static void launch(RoomNoticeAct activity) {
        activity.startActivity(new Intent(activity, TixianAct.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tixian);
        ButterKnife.bind(this);

        setupPage(ToastUtils.getString2(R.string.tixian));
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(R.string.about);


        // Set after ButterKnife.bind, so it replaces the debouncing listener the binding attached
        // to this view. The page therefore opens even before config has loaded, and the
        // tv_title_right case in onViewClicked is not reached through this view.
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlutterRouter.openPage(activity,"extractMoneyDetailsPage",new HashMap(),null);
            }
        });
        etRedZuan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int redZuanCount;
                try {
                    // Empty or non-numeric text, including values outside int range, throws here.
                    redZuanCount = Integer.valueOf(charSequence.toString());
                } catch (Exception e) {
                    // Resetting both fields to "0" calls this watcher again with "0", which
                    // parses, so the re-entry stops after one level.
                    etLanZuan.setText("0");
                    etRedZuan.setText("0");

                    return;
                }
                // Integer division drops the last digit: 2345 shows 234.
                etLanZuan.setText(String.valueOf(redZuanCount / 10));

                int lanzuanCount = redZuanCount / 10;
                if (config != null) {

                    List<TixianConfig.WithdralConfBean> list = config.getWithdralConf();

                    if (list != null) {
                        // Reset first so a count that matches no tier is charged 0 rather than the
                        // previous fee.
                        feeAmount = 0;
                        tvFwf.setText(String.format("%s%s", feeAmount, ToastUtils.getString2(R.string.yuan)));
                        for (int j = 0; j < list.size(); j++) {
                            // Tiers are half-open ranges [fromAmount, toAmount) and the first
                            // match wins; with tiers 0 to 100 at fee 2 and 100 to 1000 at fee 5, a
                            // count of 234 gets fee 5 and tvTxNum shows 229.
                            if (lanzuanCount >= list.get(j).getFromAmount() && lanzuanCount < list.get(j).getToAmount()) {
                                tvFwf.setText(String.format("%s%s", list.get(j).getAmount(), ToastUtils.getString2(R.string.yuan)));
                                feeAmount = list.get(j).getAmount();
                                break;
                            }
                        }


                        tvTxNum.setText(String.format("%s%s", String.valueOf(lanzuanCount - feeAmount), ToastUtils.getString2(R.string.yuan)));

                        // larger amounts are paid to the bank card, smaller ones to WeChat
                        if (redZuanCount > 5000) {
                            // Decided on the raw count before division, strictly above 5000: 5000
                            // stays on the WeChat branch and 5010 takes this one.
                            tvTxToName.setText(config.getUserValid().getDepositCard());
                            tvType.setText(ToastUtils.getString2(R.string.tx_type_bank));
                        } else {
                            tvTxToName.setText(config.getWxNickname());
                            tvType.setText(ToastUtils.getString2(R.string.tx_type_wx));
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The int cast drops any fractional part of the balance.
        diamondCount = (int) Account.get().getBlackDiamond();//黑钻
        tv_num.setText(String.valueOf(diamondCount));
        // Fires the watcher, but config is still null here, so only etLanZuan gets filled.
        etRedZuan.setText(String.valueOf(diamondCount));

        initFloatView();
    }

    private void initFloatView() {

        ServerApi.getInstance().getWithdrawInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject object) {

                config = new Gson().fromJson(object, TixianConfig.class);
                // The watcher run on the next line replaces this with the card number when the
                // count is above 5000.
                tvTxToName.setText(config.getWxNickname());
                // Setting the unchanged text fires onTextChanged again, now with tiers, so fee,
                // net amount and payout target are filled in.
                etRedZuan.setText(etRedZuan.getText().toString());
            }
        });
    }

    @OnClick({R.id.tv_agree, R.id.ll_agree, R.id.tv_confirm, R.id.tv_title_right})
    public void onViewClicked(View view) {
        // Returns for every bound tap until config has loaded, including the agreement toggle,
        // which does not read config.
        if (config == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_title_right://了解详情
                FlutterRouter.openPage(activity,"extractMoneyDetailsPage",new HashMap(),null);
                break;
            case R.id.tv_agree:
                //查看协议
                WebAct.start(activity, ToastUtils.getString2(R.string.tx_xieyi1), config.getAgreementUrl());
                break;
            case R.id.ll_agree:
                //勾选协议
                agreed = !agreed;
                ivAgree.setImageResource(agreed ? R.drawable.ic_check_in : R.drawable.ic_check_nor);
                break;
            case R.id.tv_confirm:
                //提现

                if (!agreed) {
                    ToastUtils.getInstance().showToast(ToastUtils.getString2(R.string.agree_tx_xieyi));
                } else {
                    String strRedZuanCount = etRedZuan.getText().toString().trim();
                    int redZuanCount;
                    try {
                        // Re-parsed from the field; on failure the field is reset to "0", which
                        // also resets the watcher's outputs through the watcher.
                        redZuanCount = Integer.valueOf(strRedZuanCount);
                    } catch (Exception e) {
                        etRedZuan.setText("0");
                        return;
                    }
                    if (redZuanCount < 1) {
                        return;
                    }
                    // Only multiples of 10 pass: 125 leaves 5 and is refused, while 120 sends 12
                    // units with the fee computed for 12.
                    if (redZuanCount % 10 > 0) {
                        ToastUtils.showTitledToast("只能体现整数");
                        return;
                    }
                    int lanzuanCount = redZuanCount / 10;
                    // The watcher has already run for this same text, so feeAmount matches the
                    // count being sent.
                    int txNum = lanzuanCount - feeAmount;


                    ServerApi.getInstance().startWithdrawal(redZuanCount, lanzuanCount, feeAmount, txNum,
                            new ResponseCallback() {
                                @Override
                                public void onDataReceived(JsonObject object) {
                                    // The shown balance becomes the Account value minus the
                                    // submitted count, and MsgEvent 120 is posted; the input field
                                    // keeps its text.
                                    diamondCount = (int) Account.get().getBlackDiamond();
                                    diamondCount = diamondCount - redZuanCount;
                                    tv_num.setText(String.valueOf(diamondCount));//黑钻
                                    new MsgEvent(120).post();
                                    ToastUtils.showTitledToast(ToastUtils.getString2(R.string.tixian_ok));
                                }
                            });
                }
                break;
        }
    }





}
