/*
 * Shows one user's profile page. The target uid comes from the launching Intent, and onCreate
 * builds three tab fragments for that uid inside a ViewPager. initFloatView then fetches the
 * user's basic info from ServerApi and fills the header views from the parsed User. The fetched
 * user and the following flag are shared state: onViewClicked ignores taps until user is set, and
 * it flips following only after the server answers. A MsgEvent with code 119 reruns the fetch.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.AlbumFrg;
import com.selmerel.yousheng.chatroom.frg.DynamicDataFrg;
import com.selmerel.yousheng.chatroom.frg.GiftFrg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoAct extends RoomNoticeAct {

        /**
         * Null until a basic-info response parses; onViewClicked returns early while it is null,
         * so follow and edit taps before the first load do nothing.
         */
        User user;
        @BindView(R.id.stab_line)
        SlidingTabLayout stabLine;
        @BindView(R.id.vp_line)
        ViewPager vpLine;
        @BindView(R.id.tv_id)
        TextView tvId;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_follow_count)
        TextView tv_follow_count;
        @BindView(R.id.tv_star_pos)
        TextView tvStarPos;
        @BindView(R.id.tv_age)
        TextView tvAge;

        @BindView(R.id.tv_fans)
        TextView tvFans;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_group)
        TextView tvGroup;
        @BindView(R.id.ll_fans)
        LinearLayout llFans;
        @BindView(R.id.tv_follow)
        TextView tvFollow;
        @BindView(R.id.iv_sex)
        ImageView ivSex;

    @BindView(R.id.level)
    ImageView level;
    @BindView(R.id.iv_bg_head)
    ImageView imageView;

    FragmentPagerAdapter pagerAdapter;
    /**
     * List order is tab order: index i here is the page whose title is titles[i] in getPageTitle.
     */
    List<Fragment> fragments = new ArrayList<>();
    DynamicDataFrg dynamicFrg;
    AlbumFrg albumFrg;
    GiftFrg giftFrg;
    /**
     * Mirrors the response's concerned flag. It is set on every load and flipped in the follow
     * callback, and its current value decides whether concernUser is asked to follow or unfollow.
     */
    boolean following;
    String levelName;
    String darkUrl;

        @BindView(R.id.ll_age_bg)
        LinearLayout llAgeBg;
        @BindView(R.id.tv_signtext)
        TextView tvSigntext;
        @BindView(R.id.ll_follow)
        LinearLayout llFollow;



        @BindView(R.id.tv_edit)
        TextView tvTitleRight;
        @BindView(R.id.rv_photo)
        RecyclerView rvPhoto;
        @BindView(R.id.rv_gift)
        RecyclerView rvGift;
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.iv_level)
        ImageView ivLevel;
        /**
         * Read from the "uid" extra in both onCreate and initFloatView; every fragment and request
         * is keyed by it.
         */
        String uid;
        /**
         * Only startWithUidAndDuUser puts "duuser"; after startWithUid, getString returns null
         * here.
         */
        String duUser;

/**
 * Puts both uid and duUser into the extras; duUser is later passed to getOtherUserBasicInfoById.
 */
public static void startWithUidAndDuUser(String uid,String duUser, Context context) {

    Bundle b = new Bundle();
    b.putString("uid",uid);
    b.putString("duuser",duUser);
    Intent i = new Intent(context, UserInfoAct.class);
    i.putExtras(b);
    context.startActivity(i);

    }

    /**
     * Puts only uid, so duUser reads back as null in onCreate and initFloatView.
     */
    public static void startWithUid(String uid, Context context) {
        Bundle b = new Bundle();
        b.putString("uid",uid);
        Intent i = new Intent(context, UserInfoAct.class);
        i.putExtras(b);
        context.startActivity(i);
    }

        /**
         * ButterKnife.bind must follow setContentView because it looks the views up in the
         * inflated layout. The adapter is set on vpLine before stabLine.setViewPager so the tab
         * strip can read the page titles and count.
         */
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {

            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                uid = bundle.getString("uid");
                duUser = bundle.getString("duuser");
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_user_info);
            ButterKnife.bind(this);
            setupPage("");
        uid = getIntent().getExtras().getString("uid");
        // All three fragments get the same uid, so every tab shows data for the profile being
        // viewed.
        dynamicFrg = DynamicDataFrg.newInstance(uid);
        albumFrg = AlbumFrg.newInstance(uid);
        giftFrg = GiftFrg.newInstance(uid);

        fragments.add(dynamicFrg);
        fragments.add(albumFrg);
        fragments.add(giftFrg);


        // getCount returns titles.length (3), so fragments must hold at least three entries or
        // getItem fails for a missing index.
        String[] titles = {"动态", "空间", "礼物墙"};
        // getItem is called only when the FragmentManager has no fragment for a page yet; it hands
        // back the prebuilt instance instead of creating one.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        vpLine.setAdapter(pagerAdapter);
        stabLine.setViewPager(vpLine);
        // A limit equal to the fragment count (3) keeps all three tabs alive while swiping, so
        // none is torn down and reloaded.
        vpLine.setOffscreenPageLimit(fragments.size());

        // Runs after ButterKnife.bind because the response callbacks write straight into the bound
        // views.
        initFloatView();
        }

    /**
     * Re-reads the extras on every call, then requests the profile; onFinished hides the loading
     * indicator. Because onMessageEvent calls this again, each code-119 event repeats the whole
     * fill and resets following from the server.
     */
    private void initFloatView() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid");
            duUser = bundle.getString("duuser");
        }
        ToastUtils.logInfo("eeeee====="+uid);
        if(uid.equals(uid)) {
            ServerApi.getInstance().getOtherUserBasicInfo(uid, new ResponseCallback() {
                @Override
                public void onFinished() {
                    hideLoading();
                }
                @Override
                public void onDataReceived(JsonObject rootJsonObject) {
                    ToastUtils.logInfo("===A=="+rootJsonObject);

                    // If the response has no "user" member, get returns null and Gson returns null
                    // for it. user is then cleared, the block below is skipped, and the views keep
                    // their old values.
                    user = new Gson().fromJson(rootJsonObject.get("user"), User.class);


                    if (user != null) {
                        // A placeholder chosen from the sex value is shown if the portrait fails
                        // to load.
                        ImageLoader.getInstance().loadCircleWithError(user.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(user.getSex()));

                        ImageLoader.getInstance().loadAuto(user.getShowUrl(), level);
                        // The same portrait address also fills the header background image.
                        ImageLoader.getInstance().loadAuto(user.getPortraitAddress(),imageView);
                        levelName= user.getLevelName();
                        darkUrl = user.getDarkUrl();
                        // Sex 2 selects one badge background and any other value the other, while
                        // the icon below tests sex == 1. For example, sex 0 gets the bg_0093ff
                        // background with the ic_wuman icon.
                        llAgeBg.setBackgroundResource(user.getSex() == 2 ? R.drawable.bg_ff0096_sk_r_22 : R.drawable.bg_0093ff_sk_r_22);
                        // Uses a full-width colon; a showId of 1234 gives "ID：1234".
                        tvId.setText(String.format("ID：%s", user.showId));
                        tvName.setText(user.getNickname());
                        ivSex.setImageResource(user.getSex() == 1 ? R.drawable.ic_man : R.drawable.ic_wuman);
                        tvAge.setText(user.getAge());
                        tvStarPos.setText(user.getConstellation());

                        tvSigntext.setText(user.getSignText());
                        // A followed user shows the follow_no string; an unfollowed user shows
                        // follow.
                        tvFollow.setText(user.concerned ? ToastUtils.getString2( R.string.follow_no) : ToastUtils.getString2( R.string.follow));
                        following=user.concerned;
                        tvFollow.setBackgroundResource(following ? R.drawable.bg_7c70d7_r_16 : R.drawable.bg_7c70d7_r_16);
                        tv_follow_count.setText(String.valueOf(user.getConcerns()));
                        tvFans.setText(String.valueOf(user.getFans()));
                        // Unlike concerns and fans above, receivedGiftNum goes to setText without
                        // String.valueOf.
                        tvMoney.setText(user.receivedGiftNum);

                        //判断是否是自己
                        if (TextUtils.equals(user.getId(), User.get().getId())) {
                            // On the viewer's own profile the edit entry replaces the follow
                            // button; any other profile shows follow instead.
                            tvTitleRight.setVisibility(View.VISIBLE);
                            tvFollow.setVisibility(View.GONE);
                        } else {
                            tvTitleRight.setVisibility(View.GONE);
                            tvFollow.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
            }else{
            // Requests with both uid and duUser. This handler fills the same views, but it does
            // not load the background image or store levelName and darkUrl.
            ServerApi.getInstance().getOtherUserBasicInfoById(uid,duUser, new ResponseCallback() {
                @Override
                public void onFinished() {
                    hideLoading();
                }
                @Override
                public void onDataReceived(JsonObject rootJsonObject) {
                    ToastUtils.logInfo("===B=="+rootJsonObject);

                    user = new Gson().fromJson(rootJsonObject.get("user"), User.class);


                    if (user != null) {
                        ImageLoader.getInstance().loadCircleWithError(user.getPortraitAddress(), ivHead, ImageLoader.getSexPlaceholder(user.getSex()));
                        ImageLoader.getInstance().loadAuto(user.getShowUrl(), level);


                        llAgeBg.setBackgroundResource(user.getSex() == 2 ? R.drawable.bg_ff0096_sk_r_22 : R.drawable.bg_0093ff_sk_r_22);
                        tvId.setText(String.format("ID：%s", user.showId));
                        tvName.setText(user.getNickname());
                        ivSex.setImageResource(user.getSex() == 1 ? R.drawable.ic_man : R.drawable.ic_wuman);
                        tvAge.setText(user.getAge());
                        tvStarPos.setText(user.getConstellation());

                        tvSigntext.setText(user.getSignText());
                        tvFollow.setText(user.concerned ? ToastUtils.getString2( R.string.follow_no) : ToastUtils.getString2( R.string.follow));
                        following=user.concerned;
                        tvFollow.setBackgroundResource(following ? R.drawable.bg_7c70d7_r_16 : R.drawable.bg_7c70d7_r_16);
                        tv_follow_count.setText(String.valueOf(user.getConcerns()));
                        tvFans.setText(String.valueOf(user.getFans()));
                        tvMoney.setText(user.receivedGiftNum);

                        //判断是否是自己
                        if (TextUtils.equals(user.getId(), User.get().getId())) {
                            tvTitleRight.setVisibility(View.VISIBLE);
                            tvFollow.setVisibility(View.GONE);
                        } else {
                            tvTitleRight.setVisibility(View.GONE);
                            tvFollow.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
        }
    }


        /**
         * Reached through the debouncing listeners the ViewBinding attaches to tv_edit and
         * tv_follow.
         */
        @OnClick({ R.id.tv_edit, R.id.tv_follow})
        public void onViewClicked(View view) {
            if (user == null)
                return;

            switch (view.getId()) {
                case R.id.tv_follow:
                    // Passes !following, so a followed user is asked to be unfollowed. The local
                    // flag and label change only in onDataReceived, so a request with no data
                    // callback leaves them as they were.
                    ServerApi.getInstance().concernUser(!following, user.getId(), new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            following = !following;
                            tvFollow.setText(following ? ToastUtils.getString2( R.string.follow_no) :ToastUtils.getString2( R.string.follow));
                            tvFollow.setBackgroundResource(following ? R.drawable.bg_7c70d7_r_16 : R.drawable.bg_7c70d7_r_16);
                        }
                    });
                    break;

                case R.id.tv_edit:
                    // tv_edit is made visible only when the loaded profile's id matches the
                    // logged-in user's.
                    startActivity(new Intent(activity, EditUserAct.class));
                    break;
            }
        }


        /**
         * Runs on the main thread because it touches views. Code 119 reloads the profile, and
         * every other code is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MsgEvent event) {
            switch (event.getCode()) {
                case 119:
                    initFloatView();
                    break;
            }
        }

    }
