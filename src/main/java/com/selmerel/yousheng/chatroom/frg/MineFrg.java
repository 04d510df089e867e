/*
 * Shows the signed-in user's profile header (avatar, level, name, ID, follow and fan counts,
 * balance, trends count) above a menu list, and sends each tap to another screen, a web page or a
 * Flutter page. onCreateView binds the views with ButterKnife and sizes the settings button to sit
 * below the status bar. It then builds the menu, with five entries or, in simpleMode, only
 * customer service with the money row hidden, and calls refreshUserInfo. refreshUserInfo caches
 * the server's user JSON under "user_info" and fills the header. Late network callbacks check a
 * bound field for null, because onDestroyView's unbind nulls every view field.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FansListAct;
import com.selmerel.yousheng.chatroom.GiftListAct;
import com.selmerel.yousheng.chatroom.HelpAct;
import com.selmerel.yousheng.chatroom.SettingAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.WebGameAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.model.Account;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineFrg extends BaseFragmentV4 {

    Unbinder unbinder;

    /**
     * Last user parsed from the server response or from the "user_info" cache; stays null when
     * neither yields one, and both the header fill and the tv_id copy check for that.
     */
    User user;

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_set)
    View ivSet;
    @BindView(R.id.tv_id)
    TextView tvId;

    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_fans)
    TextView tvFans;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.ll_money)
    View ll_money;
    @BindView(R.id.line_money)
    View line_money;
    @BindView(R.id.tv_trends)
    TextView tvTrends;
    @BindView(R.id.rv_mine)
    RecyclerView rv_mine;

    @BindView(R.id.ll_account)
    LinearLayout llAccount;

    @BindView(R.id.ll_group)
    LinearLayout llGroup;

    @BindView(R.id.ll_level)
    LinearLayout llALevel;


    @BindView(R.id.ll_shopping)
    LinearLayout llShopping;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_mine, null);
        // Binding must happen before any @BindView field is touched below.
        unbinder = ButterKnife.bind(this, rootView);
        int barHeight = ToastUtils.getDimenPx(R.dimen.size_px_464_w750);
        setTitleBarHeight(barHeight);
        int statusH = ToastUtils.getStatusBarHeight();
        // The button grows by the status-bar height and its top padding pushes the icon below the
        // status bar; e.g. a 60 px status bar with the 68-unit dimension at 90 px gives a height
        // of 150 px and padding of 60 px plus the 20-unit dimension.
        ivSet.getLayoutParams().height = ToastUtils.getDimenPx(R.dimen.size_px_68_w750) + statusH;
        ivSet.setPadding(0, statusH + ToastUtils.getDimenPx(R.dimen.size_px_20_w750), 0, 0);
        // Layout params were changed in place, so a new layout pass is requested explicitly.
        ivSet.requestLayout();
        // Holds only empty placeholders; convert reads the title and icon by position, so this
        // list just sets the item count.
        List<String> data = new ArrayList<>();
        String[] titleArr = new String[]{"我的房间", "礼物列表", "黑名单", "联系客服", "设置"};
        int[] imageResArr = new int[]{R.drawable.icon_mine_room, R.drawable.icon_mine_gift, R.drawable.icom_mine_black, R.drawable.icom_mine_customer, R.drawable.icon_mine_setting};
        // Simple mode leaves one entry and hides the money row and its divider line.
        if (ToastUtils.getConfig().simpleMode) {
            titleArr = new String[]{"联系客服"};
            imageResArr = new int[]{R.drawable.ic_mine_server};
            ll_money.setVisibility(View.GONE);
            line_money.setVisibility(View.GONE);
        }
        // One placeholder per title, so the adapter shows 5 rows normally and 1 in simple mode.
        for (int i = 0; i < titleArr.length; i++) {
            data.add("");
        }
        // titleArr and imageResArr were reassigned, so effectively final copies are needed for the
        // anonymous adapter.
        String[] finalTitleArr = titleArr;
        int[] finalImageResArr = imageResArr;
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mine, data) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                // The position indexes the two parallel arrays, which have the same length as
                // data, so the index stays in range.
                int p = helper.getAdapterPosition();
                helper.setText(R.id.tv_text, finalTitleArr[p]);
                helper.setImageResource(R.id.iv_icon, finalImageResArr[p]);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // In simple mode the only row is position 0, customer service; useFlutter picks
                // the Flutter page over HelpAct.
                if (ToastUtils.getConfig().simpleMode) {
                    switch (position) {
                        case 0:
                            if (ToastUtils.getConfig().useFlutter) {
                                FlutterRouter.openPage(hostActivity, "contactServicePage", new HashMap<>(), null);
                            } else {
                                MineFrg.this.startActivity(new Intent(hostActivity, HelpAct.class));
                            }
                            break;
                    }
                } else {
                    // Cases follow the order of the normal titleArr: room, gift list, blacklist,
                    // customer service, settings.
                    switch (position) {
                        case 0: // 我的房间
                            RoomManager.getInstance().enterOwnRoom(hostActivity);
                            ServerApi.getInstance().reportPointSimple("clickPlus");
                            break;
                        case 1:
                            MineFrg.this.startActivity(new Intent(hostActivity, GiftListAct.class));
                            break;
                        case 2:
                            WebAct.start(hostActivity, "黑名单", ServerApi.blackListUrl);
                            break;
                        case 3:
                            WebAct.start(hostActivity, "联系客服", ServerApi.contactUsUrl);
                            break;
                        case 4:
                            MineFrg.this.startActivity(new Intent(hostActivity, SettingAct.class));
                            break;
                    }
                }
            }
        });
        rv_mine.setLayoutManager(new LinearLayoutManager(hostActivity));
        rv_mine.setAdapter(adapter);
        // The profile is reloaded every time the view is created.
        refreshUserInfo();
        return rootView;
    }

    /**
     * Fetches only the account and shows its blue-diamond balance. The callback writes tvMoney
     * only while the view is still bound.
     */
    public void refreshMoney() {
        ServerApi.getInstance().getUserAccountInfo(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject datas) {
                JsonElement json = datas.get("userAccount");
                Gson gson = new Gson();
                Account account = gson.fromJson(json, Account.class);
                // The view fields are nulled on unbind, so a response that arrives after
                // onDestroyView is dropped instead of written.
                if (tvMoney != null) {
                    tvMoney.setText(String.valueOf(account.getBlueDiamond()));
                }
            }
        });
    }

    /**
     * Starts an IM self-profile fetch and a server basic-info request. onDataReceived stores the
     * user, and onFinished shows the held user or, when none is held, the one cached under
     * "user_info".
     */
    public void refreshUserInfo() {
        IMManager.getInstance().fetchSelfProfile();
        ServerApi.getInstance().getUserBasicInfo(new ResponseCallback() {
            @Override
            public void onFinished() {
                // With no cached string Gson returns null, so user stays null and the header is
                // left unchanged.
                if (user == null) {
                    String userData = PrefsManager.getInstance().getString("user_info");
                    Gson gson = new Gson();
                    user = gson.fromJson(userData, User.class);
                }
                // tvName stands in for the whole binding, since unbind nulls all the view fields
                // together.
                if (user != null && tvName != null) {
                    ImageLoader.getInstance()
                            .loadCircleWithFallback(user.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(user.getSex()));
                    ImageLoader.getInstance().loadAuto(user.levelUrl, ivLevel);
                    tvName.setText(user.getNickname());
                    tvId.setText(String.format("ID：%s", user.showId));
                    tvFans.setText(String.valueOf(user.getFans()));
                    tvFollow.setText(String.valueOf(user.getConcerns()));
                    tvMoney.setText(user.blueAmount);
                    tvTrends.setText(user.getDynamicNum());
                }
            }

            @Override
            public void onDataReceived(JsonObject datas) {
                // Responses without a "user" object leave the cache and the fields untouched. The
                // local user shadows the field, hence MineFrg.this.user.
                if (datas.has("user")) {
                    JsonObject jsonObject = datas.getAsJsonObject("user");
                    // Raw JSON is saved so that later refreshes can fall back to it.
                    PrefsManager.getInstance().putString("user_info", jsonObject.toString());
                    Gson gson = new Gson();
                    User user = gson.fromJson(jsonObject, User.class);
                    User.set(user);
                    MineFrg.this.user = user;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws IllegalStateException, so this must run once per
        // onCreateView.
        unbinder.unbind();
    }


    @OnClick({R.id.ll_trends, R.id.ll_account, R.id.ll_fans, R.id.ll_follow, R.id.iv_set, R.id.ll_level, R.id.ll_money, R.id.iv_head, R.id.ll_group
            , R.id.ll_shopping, R.id.tv_id, R.id.ll_info})
    public void onViewClicked(View view) {
        // Each of the twelve ids in the annotation has a case here.
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.ll_info:
                // The avatar and the info row both open the user's own profile, using the id from
                // User.get().
                UserInfoAct.startWithUid(User.get().getId(), hostActivity);
                break;
            case R.id.iv_set:
                if (ToastUtils.getConfig().useFlutter) {
                    FlutterRouter.openPage(hostActivity, "meSettingPage", new HashMap<>(), null);
                } else {
                    startActivity(new Intent(hostActivity, SettingAct.class));
                }
                break;
            case R.id.ll_account:
                WebAct.start(hostActivity, ToastUtils.getString(R.string.account), AppConfig.get()
                        .getAccount());
                break;
            case R.id.ll_money:
                // Without showChannel the money row ignores taps and tapCount does not change.
                if (ToastUtils.getConfig().showChannel) {
                    onMoneyTapped();
                }
                break;
            case R.id.ll_level:
                WebAct.start(hostActivity, ToastUtils.getString(R.string.level), ServerApi.levelUrl);
                break;
            case R.id.ll_shopping:
                WebAct.start(hostActivity, "道具商城", ServerApi.sceneMallUrl);
                break;
            case R.id.ll_fans:
                // The fans row passes 1 and the follow row passes 0 to the same screen.
                FansListAct.launch(hostActivity, 1);
                break;
            case R.id.ll_follow:
                FansListAct.launch(hostActivity, 0);
                break;
            case R.id.tv_id:
                // Copies only when a user is loaded and the showId is non-empty; otherwise the tap
                // does nothing.
                if (user != null) {
                    String showId = user.showId;
                    if (TextUtils.isEmpty(showId)) return;
                    ToastUtils.copyToClipboard(showId);
                }
                break;
            case R.id.ll_trends:
                // The trends row opens the same own-profile screen as the avatar.
                UserInfoAct.startWithUid(User.get().getId(), hostActivity);
                break;
            case R.id.ll_group:
                WebGameAct.startWithNoConfirm(hostActivity, AppConfig.get().ghUrl(), false, true);
                break;
        }
    }

    /**
     * Lives as long as the fragment instance and is never reset, so counts carry over when the
     * view is recreated.
     */
    int tapCount = 0;

    // Every fifth tap on the money row shows the app channel
    private void onMoneyTapped() {
        tapCount++;
        // Taps 5, 10, 15 and so on show the channel; taps 1 to 4 do not.
        if (tapCount % 5 == 0) {
            ToastUtils.showToast(BaseApplication.getInstance().getChannel());
        }
    }


}
