/*
 * Shows a room's header and a two-tab pager of online lists. The RoomInfo arrives as a Parcelable
 * "room" extra, and its name, show id and tag name fill the header. Each tab's page is an
 * OnlineListFrg built from that same room. tabTitles supplies the tab labels and its length also
 * sets the page count, so the labels and the pages stay in step.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.OnlineListFrg;
import com.selmerel.yousheng.model.RoomInfo;

public class RoomOnlineAct extends RoomNoticeAct {
    FragmentPagerAdapter adapter;
    String[] tabTitles = {"房间用户", "贵宾席位"};
    RoomInfo room;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_room_type)
    TextView tvRoomType;
    @BindView(R.id.tv_rid)
    TextView tvRid;

    @BindView(R.id.stab_line)
    SlidingTabLayout stabLine;
    @BindView(R.id.vp_line)
    ViewPager vpLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_room_online);
        ButterKnife.bind(this);
        applyTitleBarHeight();
        // The "room" extra must be present, because the next lines call methods on it.
        room = getIntent().getParcelableExtra("room");
        tvTitle.setText(room.getName());
        tvRid.setText(String.format("房间ID：%s", room.showId));
        // An empty or missing tag name falls back to the default category label.
        tvRoomType.setText(TextUtils.isEmpty(room.getTagName()) ? "娱乐" : room.getTagName());
        bindBackButton();
        initFloatView();
    }

    private void initFloatView() {
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets a new OnlineListFrg for the same room, and the position
                // itself is not passed in.
                return OnlineListFrg.newInstance(room);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        };
        vpLine.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        vpLine.setAdapter(adapter);
        // Labels are applied in array order, so the first title names page 0 and the second names
        // page 1.
        stabLine.setViewPager(vpLine, tabTitles);
    }
}
