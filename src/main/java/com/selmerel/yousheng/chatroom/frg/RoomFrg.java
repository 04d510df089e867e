/*
 * Home screen with two tabs, each a RoomListFrg, plus buttons for creating a room, searching users
 * and opening the ranking page. loadTags asks the server for game tags, keeps a non-empty reply in
 * prefs under "home_tab", and falls back to that stored copy when the reply gave none. Once the
 * request ends, setupPager builds the pager and links the tab strip to it. The tag list is filled
 * before the pager is built.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.SearchUserAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：推荐 交友
 */
public class RoomFrg extends BaseFragmentV4 {

    @BindView(R.id.vp_room)
    ViewPager vpRoom;
    @BindView(R.id.stab_room)
    SlidingTabLayout tabRooms;

    FragmentPagerAdapter pagerAdapter;

    Unbinder unbinder;
    /**
     * Filled from the server reply or, failing that, from the stored copy in prefs.
     */
    List<Tag> tags = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_room, null);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        loadTags();
        return rootView;
    }

    private void loadTags() {
        ServerApi.getInstance().getGameTags(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject object) {
                Gson gson = new Gson();
                List<Tag> tags1 = gson.fromJson(object.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                tags.clear();
                tags.addAll(tags1);
                // Only a non-empty tag list overwrites the stored copy, so an empty reply never
                // erases the last good one.
                if (!tags.isEmpty()) {
                    PrefsManager.getInstance().putString("home_tab", object.get("tags").toString());
                }
            }

            @Override
            public void onFinished() {
                // 请求未取到tab时使用缓存的tab
                if (tags.isEmpty()) {
                    // Read when the request brought no tags, whether it failed or returned an
                    // empty list.
                    String home_tab = PrefsManager.getInstance().getString("home_tab");
                    Gson gson = new Gson();
                    List<Tag> tags1 = gson.fromJson(home_tab, new TypeToken<List<Tag>>() {
                    }.getType());
                    tags.clear();
                    if (tags1 != null) {
                        tags.addAll(tags1);
                    }
                }
                // Called once per request after success or failure, so the pager is built even
                // without network.
                if (vpRoom == null) {
                    return;
                }
                setupPager();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupPager() {
        // The two titles fix both the tab count and the tab labels.
        final String[] titles = {"推荐", "交友"};
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Tracks whichever page the pager currently treats as primary.
                currentListFrg = (RoomListFrg) object;
                super.setPrimaryItem(container, position, object);
            }


            @Override
            public Fragment getItem(int position) {
                RoomListFrg.newInstance(0);
                // Position 0 gets a list for tag 0, and every other position gets a list for tag
                // 64.
                return position == 0 ? RoomListFrg.newInstance(0) : RoomListFrg.newInstance(64);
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
        vpRoom.setAdapter(pagerAdapter);
        tabRooms.setViewPager(vpRoom, titles);
    }

    RoomListFrg currentListFrg;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so this expects that to have run.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_create_room, R.id.iv_search, R.id.iv_ranking})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_create_room://创建房间
                // Creating a room also reports the point "clickPlus" to the server.
                RoomManager.getInstance().enterOwnRoom(hostActivity);
                ServerApi.getInstance().reportPointSimple("clickPlus");
                break;
            case R.id.iv_search:
                startActivity(new Intent(hostActivity, SearchUserAct.class));
                break;
            case R.id.iv_ranking:
                // Opens WebAct with the ranking title and the ranking URL from AppConfig.
                WebAct.start(hostActivity, ToastUtils.getString2(R.string.phb), AppConfig.get().phbUrl());
                break;
        }
    }
}
