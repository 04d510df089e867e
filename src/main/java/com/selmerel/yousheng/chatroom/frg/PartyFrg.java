/*
 * Builds the party screen: a ViewPager with one PartyRoomListFrg per game tag, and a sliding tab
 * strip styled by hand. The tags come from the server. Any non-empty list is cached as JSON in
 * preferences, and that cache is used when the fetch leaves the list empty. The pager is built
 * only in onFinished, so the tabs appear after the request ends either way.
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
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PartyFrg extends BaseFragmentV4 {

    @BindView(R.id.vp_room)
    ViewPager vpRoom;
    @BindView(R.id.stab_room)
    SlidingTabLayout tabRooms;
    Unbinder unbinder;
    FragmentPagerAdapter pagerAdapter;
    /**
     * Shared between the network callback, the pager adapter and the tab styling, so it must hold
     * its final contents before setupPager runs.
     */
    List<Tag> tags = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_party, null);
        unbinder = ButterKnife.bind(this, rootView);
        initTitleBar();
        loadTags();

        return rootView;
    }

    private void loadTags() {
        ServerApi.getInstance().getGameTags(new ResponseCallback() {
            @Override
            public void onFinished() {
                // An empty list here means no data arrived or the server sent no tags. The cached
                // home_tab JSON is then parsed instead.
                if (tags.isEmpty()) {
                    String homeTab = PrefsManager.getInstance().getString("home_tab");
                    List<Tag> list = new Gson().fromJson(homeTab, new TypeToken<List<Tag>>() {
                    }.getType());
                    tags.clear();
                    if (list != null) {
                        tags.addAll(list);
                    }
                }
                // Runs whether or not fresh data arrived, so the pager is built once per
                // loadTags call while the view is still bound and some tags are known.
                if (vpRoom == null || tags.isEmpty()) {
                    return;
                }
                setupPager();
            }

            @Override
            public void onDataReceived(JsonObject jsonObject) {
                List<Tag> list = new Gson().fromJson(jsonObject.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                tags.clear();
                tags.addAll(list);

                // Only a non-empty list is saved, so an empty reply never overwrites a good cache.
                if (!tags.isEmpty()) {
                    PrefsManager.getInstance().putString("home_tab", jsonObject.get("tags").toString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupPager() {
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets a new fragment keyed by its tag's id. The position indexes tags
                // directly, so tags must not shrink while the adapter is in use.
                return PartyRoomListFrg.newInstance(tags.get(position).getId());
            }

            @Override
            public int getCount() {
                return tags.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tags.get(position).getTagName();
            }
        };
        vpRoom.setAdapter(pagerAdapter);
        vpRoom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabStyles(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tab titles read the tagName field directly, one per tag and in the same order as the
        // pages.
        String[] tabs = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tabs[i] = tags.get(i).tagName;
        }

        tabRooms.setViewPager(vpRoom, tabs);
        // Styles the first tab as selected, since onPageSelected does not fire for the starting
        // page.
        updateTabStyles(0);


    }

    public void refresh() {

    }

    /**
     * Every tab is styled on each call. The current one gets the bg_eb4960_r_22 background and the
     * rest bg_787878_r_22. All get the same height and 20-pixel side margins, which are raw
     * pixels, not dp.
     */
    private void updateTabStyles(int current) {
        for (int index = 0; index < tags.size(); index++) {
            if (index == current) {
                tabRooms.getTitleView(index).setBackgroundResource(R.drawable.bg_eb4960_r_22);
            } else {
                tabRooms.getTitleView(index).setBackgroundResource(R.drawable.bg_787878_r_22);
            }
            int height = ToastUtils.getDimensionPixels(R.dimen.size_px_48_w750);
            tabRooms.getTitleView(index).setHeight(height);
            AutoRelativeLayout.LayoutParams para = (AutoRelativeLayout.LayoutParams) tabRooms.getTitleView(index).getLayoutParams();
            para.setMargins(20, 0, 20, 0);
            tabRooms.getTitleView(index).setLayoutParams(para);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.iv_create_room, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_create_room:
                // Also reports a clickPlus point to the server after asking RoomManager to enter
                // the user's own room.
                RoomManager.getInstance().enterOwnRoom(hostActivity);
                ServerApi.getInstance().reportPointSimple("clickPlus");
                break;
            case R.id.iv_search:
                startActivity(new Intent(hostActivity, SearchUserAct.class));
                break;
        }
    }
}
