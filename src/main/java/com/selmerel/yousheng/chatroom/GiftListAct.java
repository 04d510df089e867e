/*
 * Shows two tabs of gift lists in a ViewPager with a sliding tab strip. onCreate binds the views
 * and sets up the title and back button, then initFloatView wires the pager. It builds an adapter
 * that makes one GiftListFrg per tab and hooks the strip to the pager. Whenever the selected page
 * changes, it restyles the tab backgrounds.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.frg.GiftListFrg;
import com.selmerel.yousheng.utils.ToastUtils;

public class GiftListAct extends RoomNoticeAct {
    @BindView(R.id.stab_line)
    SlidingTabLayout stabLine;
    @BindView(R.id.vp_line)
    ViewPager vpLine;
    FragmentPagerAdapter pagerAdapter;

    /**
     * The tab count comes from this array's length, which feeds both the adapter's page count and
     * the strip's titles, so adding a title adds a page.
     */
    String[] tabTitles = new String[]{"送出礼物", "收到礼物"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gift_list);
        ButterKnife.bind(this);
        showTitle(ToastUtils.getString2(R.string.gift_list));
        applyTitleBarHeight();
        bindBackButton();

        initFloatView();
    }

    private void initFloatView() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Fragments are numbered from 1: position 0 creates GiftListFrg.newInstance(1) and
                // position 1 creates newInstance(2).
                return GiftListFrg.newInstance(position + 1);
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
                // Only selection changes restyle the tabs; the first page is styled by the direct
                // call at the end of initFloatView.
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpLine.setAdapter(pagerAdapter);
        stabLine.setViewPager(vpLine, tabTitles);
        // Styles tab 0 as selected at start, since the pager opens on that page.
        updateTabStyle(0);
    }

    /**
     * For every index it sets a background on the view returned by stabLine.getTitleView(i), using the
     * highlight drawable at pos and the plain one elsewhere, and gives all of them the same
     * height; a pos outside 0..length-1 leaves every tab plain.
     */
    private void updateTabStyle(int pos) {
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == pos)
                stabLine.getTitleView(i).setBackgroundResource(R.drawable.bg_42d8c9_46cc9c_r_16);
            else
                stabLine.getTitleView(i).setBackgroundResource(R.drawable.bg_918b8c_r_16);
            stabLine.getTitleView(i).setHeight(ToastUtils.getDimensionPixels(R.dimen.size_px_88_w750));
        }
    }
}
