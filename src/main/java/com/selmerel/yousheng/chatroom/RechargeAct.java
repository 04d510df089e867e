/*
 * Runs the diamond top-up screen. It shows recharge packages in a two-column grid and pay methods
 * in a list, and loads the recharge config, the user's real-name flag and the current balance from
 * the server. The confirm button checks, in order, that a package is selected, that the real-name
 * flag allows payment and that the agreement box is ticked. It then opens an amount popup whose
 * result either launches a WeChat mini program or requests an Alipay order. A finished Alipay
 * payment, or event code 9999, refreshes coins in Flutter, broadcasts event 120 and closes the
 * screen.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.dialog.AuthenticationDialog;
import com.selmerel.yousheng.flutter.FlutterManager;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.KeyValueItem;
import com.selmerel.yousheng.model.RechItem;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.NoScrollRecyclerView;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class RechargeAct extends RoomNoticeAct {
    /**
     * Passes an empty bundle. NEW_TASK lets callers start this screen from a non-Activity context
     * such as an application context.
     */
    public static void start(Context context) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RechargeAct.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @BindView(R.id.rv_zuan)
    NoScrollRecyclerView rvZuan;
    @BindView(R.id.rv_pay)
    NoScrollRecyclerView rvPay;
    @BindView(R.id.iv_agree)
    ImageView ivAgree;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    BaseQuickAdapter<RechItem, BaseViewHolder> zuanAdapter;
    BaseQuickAdapter<Tag, BaseViewHolder> payAdapter;

    /**
     * Starts ticked. Each tap on ll_agree flips it, and confirm refuses to pay while it is false.
     */
    boolean agreeChecked = true;

    /**
     * Index of the single chosen item in each adapter, or -1 before any tap. The click handlers
     * keep each item's choose flag in step with these indexes.
     */
    int selectedZuanPos = -1;
    int selectedPayPos = -1;

    String rechargeAgreementUrl = "";

    /**
     * Filled by showNextMsg from the recharge config and read only when the user picks the WX
     * option.
     */
    String miniProgramPath = "";
    int miniProgramType = 0;
    String miniProgramUserName;
    String miniProgramAppId = "";

    /**
     * Stays 0, the int default, until user info is loaded. Confirm only blocks payment when it
     * equals 2.
     */
    int realnameFlag;
    User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        ButterKnife.bind(this);
        applyTitleBarHeight();

        zuanAdapter = new BaseQuickAdapter<RechItem, BaseViewHolder>(R.layout.item_recharge_zuan) {
            @Override
            protected void convert(@NonNull BaseViewHolder item, RechItem rechItem) {
                item.setBackgroundRes(R.id.fl_bg, rechItem.choose ? R.drawable.ic_rechange_selected : R.drawable.ic_rechange_unselected);
                // The int cast drops any fractional part, so the label always shows a whole
                // diamond count.
                item.setText(R.id.tv_zuan, String.format("%s钻石", (int) rechItem.getRechargeNum()));
                item.setText(R.id.tv_money, String.format("￥%s元", ToastUtils.formatNumber(rechItem.getRechargeRmb())));
                // With both bonuses present the text has two lines, gold first, for example
                // "+送10金币\n+送2个喇叭". With only one bonus there is no line break.
                if (rechItem.getHornNum() > 0 || rechItem.goldNum > 0) {
                    String addInfo = "";
                    item.setGone(R.id.tv_add, true);
                    if (rechItem.goldNum > 0) {
                        addInfo += String.format("+送%s金币", rechItem.goldNum);
                    }
                    if (rechItem.getHornNum() > 0) {
                        if (rechItem.goldNum > 0) {
                            addInfo += "\n";
                        }
                        addInfo += String.format("+送%s个喇叭", rechItem.getHornNum());
                    }
                    item.setText(R.id.tv_add, addInfo);
                } else {
                    item.setGone(R.id.tv_add, false);
                }

                if (!TextUtils.isEmpty(rechItem.getTagName())) {
                    item.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
                    item.setText(R.id.tv_tag, rechItem.getTagName());
                    // mutate so each tag keeps its own colour instead of sharing the resource state
                    GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_rach_tag).mutate();
                    // If the tag colour string does not parse, the exception is swallowed and the
                    // mutated drawable keeps its resource colour.
                    try {
                        drawable.setColor(Color.parseColor(rechItem.getTagColour()));
                    } catch (Exception ignore) {
                    }
                    item.getView(R.id.tv_tag).setBackground(drawable);
                } else {
                    item.getView(R.id.tv_tag).setVisibility(View.GONE);
                }
            }
        };
        rvZuan.setLayoutManager(new GridLayoutManager(this, 2));
        rvZuan.setAdapter(zuanAdapter);
        zuanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the previous choice before marking the new one, so only one package is
                // ever highlighted. Tapping the same item clears it and sets it again, and it
                // stays selected.
                if (selectedZuanPos != -1) {
                    zuanAdapter.getItem(selectedZuanPos).choose = false;
                    zuanAdapter.notifyItemChanged(selectedZuanPos);
                }
                zuanAdapter.getItem(position).choose = true;
                zuanAdapter.notifyItemChanged(position);
                selectedZuanPos = position;
            }
        });

        payAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_recharge_pay) {
            @Override
            protected void convert(@NonNull BaseViewHolder item, Tag o) {
                // Only the chosen row gets the framed background. Every other row falls back to a
                // transparent colour.
                item.setBackgroundRes(R.id.fl_root, o.choose ? R.drawable.bg_ff0096_sk_r_8 : R.color.color_transparent);
                item.setVisible(R.id.iv_choose, o.choose);
                FrameLayout root = item.getView(R.id.fl_root);
                if (TextUtils.equals(o.tagName, "WX")) {
                    root.setVisibility(View.VISIBLE);
                    item.setImageResource(R.id.iv_icon, R.drawable.ic_wchat);
                    item.setText(R.id.tv_name, "微信支付");
                } else {
                    root.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(o.tagName, "ALIPAY")) {
                    item.setImageResource(R.id.iv_icon, R.drawable.ic_alipay);
                    item.setText(R.id.tv_name, "支付宝支付");
                }
            }
        };
        rvPay.setLayoutManager(new LinearLayoutManager(this));
        rvPay.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-tapping the current method returns early, so a choice can't be cleared by
                // tapping it again.
                if (selectedPayPos == position) {
                    return;
                }

                if (selectedPayPos != -1) {
                    payAdapter.getItem(selectedPayPos).choose = false;
                    payAdapter.notifyItemChanged(selectedPayPos);
                }
                payAdapter.getItem(position).choose = true;
                payAdapter.notifyItemChanged(position);
                selectedPayPos = position;
            }
        });

        // Each of these three calls starts its own request independently. The screen fills in as
        // each response arrives.
        showNextMsg();
        initFloatView();
    }

    private void showNextMsg() {
        // Replaces the whole package list with the config's "conf" array. The chosen package
        // stays chosen (by id, and highlighted again) when the new list still has it; otherwise
        // the choice is cleared.
        ServerApi.getInstance().getRechargeConf(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                rechargeAgreementUrl = data.get("rechargeAgreementUrl").getAsString();
                miniProgramPath = data.get("path").getAsString();
                // An empty miniProgramType falls back to 0. Any other value goes through
                // Integer.parseInt.
                miniProgramType = TextUtils.isEmpty(data.get("miniProgramType").getAsString()) ? 0 : Integer.parseInt(data.get("miniProgramType").getAsString());//小程序类型
                miniProgramUserName = data.get("username").getAsString();
                miniProgramAppId = data.get("appId").getAsString();
                List<RechItem> rechList = new Gson().fromJson(data.get("conf"), new TypeToken<List<RechItem>>() {
                }.getType());
                RechItem chosen = zuanAdapter.getItem(selectedZuanPos);
                selectedZuanPos = -1;
                for (int i = 0; chosen != null && rechList != null && i < rechList.size(); i++) {
                    if (rechList.get(i).getId() == chosen.getId()) {
                        rechList.get(i).choose = true;
                        selectedZuanPos = i;
                    }
                }
                zuanAdapter.setNewData(rechList);
            }
        });

        ServerApi.getInstance().getUserBasicInfo(new ResponseCallback() {
            @Override
            public void onFinished() {
                // When the response held no "user" object, falls back to the JSON cached under
                // "user_info" so realnameFlag can still be set.
                if (user == null) {
                    String userStr = PrefsManager.getInstance().getString("user_info");
                    user = new Gson().fromJson(userStr, User.class);
                }
                if (user != null) {
                    realnameFlag = user.getRealnameAuthenticationFlag();
                }
            }

            @Override
            public void onDataReceived(JsonObject data) {
                if (data.has("user")) {
                    JsonObject userObj = data.getAsJsonObject("user");
                    // Caches the raw user JSON for the fallback above and also stores the parsed
                    // user through User.set.
                    PrefsManager.getInstance().putString("user_info", userObj.toString());
                    user = new Gson().fromJson(userObj, User.class);
                    com.selmerel.yousheng.model.User.set(user);
                }
            }
        });
    }


    public void initFloatView() {
        // Shows the account's blue diamond count in tvMoney. Also called again after a successful
        // Alipay payment to refresh the balance.
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                Account userAccount = new Gson().fromJson(data.get("userAccount"), Account.class);
                int blueDiamond = userAccount.getBlueDiamond();
                tvMoney.setText(String.valueOf(blueDiamond));
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.ll_agree, R.id.recharge_details, R.id.tv_agree, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_agree:
                agreeChecked = !agreeChecked;
                ivAgree.setImageResource(agreeChecked ? R.drawable.check_box_selected : R.drawable.check_box_unselected);
                break;
            case R.id.recharge_details:
                FlutterRouter.openPage(activity, "rechargeDetailsPage", new HashMap(), null);
                break;
            case R.id.tv_agree:
                WebAct.start(this, "充值协议", rechargeAgreementUrl);
                break;
            case R.id.tv_confirm:
                if (selectedZuanPos == -1) {
                    ToastUtils.getInstance().showToast("请选择金额");
                } else {
                    // Checks the real-name flag before the agreement box, so a user with flag 2
                    // sees the authentication dialog even when the box is unticked.
                    if (realnameFlag == 2) {
                        // 需要认证
                        AuthenticationDialog dialog = new AuthenticationDialog(RechargeAct.this);
                        dialog.show();
                    } else {
                        fileList();
                        if (!agreeChecked) {
                            ToastUtils.getInstance().showToast("请同意充值协议");
                        } else {
                            // Reads the config id at confirm time. The popup callback uses this
                            // captured value, not whatever is selected when it fires.
                            int rechargeConfId = zuanAdapter.getItem(selectedZuanPos).getId();
                            MenuHelper.getInstance().showAmountWindow(RechargeAct.this, zuanAdapter.getItem(selectedZuanPos).getRechargeRmb(), new MenuHelper.ObjectCallback() {
                                @Override
                                public void onResult(Object object) {
                                    // The loading indicator is shown before branching. The WX
                                    // branch hides it right after sending its request, and the
                                    // ALIPAY branch hides it in onFinished.
                                    showLoading(true);
                                    KeyValueItem valueItem = (KeyValueItem) object;
                                    switch (valueItem.getKey()) {
                                        case "WX":
                                            String appId = miniProgramAppId;
                                            IWXAPI api = WXAPIFactory.createWXAPI(RechargeAct.this, appId);
                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                            req.userName = miniProgramUserName;
                                            // Appends the stored user token and the chosen config
                                            // id as query parameters, giving a path of the form
                                            // path?token=…&rechargeConfId=N.
                                            req.path = miniProgramPath + "?token=" + PrefsManager.getInstance().getString("user_token") + "&rechargeConfId=" + rechargeConfId;
                                            req.miniprogramType = miniProgramType;
                                            api.sendReq(req);
                                            hideLoading();
                                            break;
                                        case "ALIPAY":
                                            // Sends the config id and the popup item's count to
                                            // the server. Only a response with payType 2 goes on
                                            // to the Alipay SDK with the returned body as order
                                            // info.
                                            ServerApi.getInstance().startRecharge(rechargeConfId, valueItem.getCount(), new ResponseCallback() {
                                                @Override
                                                public void onFinished() {
                                                    hideLoading();
                                                }

                                                @Override
                                                public void onDataReceived(JsonObject data) {
                                                    ToastUtils.logInfo("data = " + data);
                                                    int payTytpe = data.get("payType").getAsInt();
                                                    switch (payTytpe) {
                                                        case 1:
                                                            // WX
                                                            break;
                                                        case 2:
                                                            // AL
                                                            String orderInfo = data.get("body").getAsString();
                                                            payAlipay(orderInfo);
                                                            break;
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }
                            });
                            // 充值
                        }
                    }
                }
                break;
        }
    }

    private void payAlipay(String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on an xutils background task.
        // autoPost then moves the result handling back to the UI thread for the toast and view
        // updates.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeAct.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                String resultStatus = result.get("resultStatus");
                x.task().autoPost(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus "9000" shows the success toast and runs showNotice.
                        // Any other status leaves the screen open with no message.
                        if (TextUtils.equals("9000", resultStatus)) {
                            ToastUtils.showTitledToast("支付成功");
                            showNotice();
                            initFloatView();
                            // 支付成功
                        } else {
                            // 支付失败
                        }
                    }
                });
            }
        };
        x.task().run(payRunnable);
    }

    /**
     * Runs on the main thread. Code 119 reloads config and user info, code 9999 runs the same
     * closing path as a successful payment, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent msgEvent) {
        switch (msgEvent.getCode()) {
            case 119:
                showNextMsg();
                break;
            case 9999:
                showNotice();
                break;
        }
    }

    private void showNotice() {
        // Pushes a coin refresh to the Flutter side and posts event 120 for other subscribers
        // before finishing this activity.
        FlutterManager.getInstance().sendUserCoins((HashMap) null, true);
        new MsgEvent(120).post();
        finish();
    }
}
