/*
 * Builds a tab with a single-page life feed, a badge for the pending notice count, and buttons to
 * post a work or a life entry. onCreateView binds the layout, shows the user's portrait on the
 * send-life icon, links the pager to the tab strip and asks the server for the count.
 * refreshCounts runs again whenever a page is selected, and its reply touches views only while
 * they are still bound.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.CrearWorkAct;
import com.selmerel.yousheng.chatroom.CreateLifeAct;
import com.selmerel.yousheng.chatroom.LifeMsgListAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;

public class TabNewFrg extends BaseFragmentV4 {
    @BindView(R.id.stab_line)
    SlidingTabLayout stabLine;
    @BindView(R.id.vp_line)
    ViewPager vpLine;
    @BindView(R.id.tv_send_work)
    TextView tvSendWork;
    @BindView(R.id.tv_send_life)
    TextView tvSendLife;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.iv_send_life)
    ImageView ivSendLife;
    @BindView(R.id.ll_send_life)
    FrameLayout llSendLife;
    Unbinder unbinder;
    FragmentPagerAdapter pagerAdapter;
    NewLifeFrg lifeFrg;
    NewWorkFrg workFrg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_tab_new, null);
        // Binding fills the @BindView fields, so it has to come before vpLine, stabLine or
        // ivSendLife are used below; the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initTitleBar();


        lifeFrg = new NewLifeFrg();
        workFrg = new NewWorkFrg();

        // Starts with the signed-in user's own portrait, which a later count reply may replace
        // with the sender's.
        ImageLoader.getInstance().loadCircleDefault(User.get().getPortraitAddress(),ivSendLife);
        final String[] tabTitles = {"动态"};
        // The adapter uses the child fragment manager so its pages belong to this fragment; it
        // reports one page and returns lifeFrg for it.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return lifeFrg;
            }

            @Override
            public int getCount() {
                return 1;
            }

        };
        vpLine.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page hides the send-work button, shows the send-life frame and
                // re-fetches the count.
                tvSendWork.setVisibility(View.GONE);
                llSendLife.setVisibility(View.VISIBLE);
                refreshCounts();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpLine.setAdapter(pagerAdapter);
        // The tab strip is attached after setAdapter so it can read the pages, with tabTitles
        // giving the title of the one page.
        stabLine.setViewPager(vpLine, tabTitles);

        refreshCounts();

        return rootView;
    }

    // Fetches the pending notice count and the portrait of the latest sender
    private void refreshCounts() {
        ServerApi.getInstance().getDynamicNoticeCounts(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject object) {
                // The reply can arrive after onDestroyView, when unbind has set the bound fields
                // to null, so nothing is updated then.
                if (tv_num == null) {
                    return;
                }
                String counts = object.get("counts").getAsString();
                String image = null;
                // An empty count hides the badge and leaves the icon unchanged; with counts "3"
                // the badge shows 3 and the icon loads portraitAddress.
                if (TextUtils.isEmpty(counts)) {
                    tv_num.setVisibility(View.GONE);
                } else {
                    tv_num.setVisibility(View.VISIBLE);
                    tv_num.setText(counts);
                    image = object.get("portraitAddress").getAsString();
                    ImageLoader.getInstance().loadCircleDefault(image, ivSendLife);

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields and removes their click listeners; onCreateView binds
        // again on the next view.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_send_work, R.id.tv_send_life, R.id.iv_send_life})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_send_work:
                startActivity(new Intent(hostActivity, CrearWorkAct.class));

                break;
            case R.id.tv_send_life:
                // The dialog result "img" starts CreateLifeAct with mode 1 and "video" with mode
                // 2; any other result does nothing.
                DialogHelper.showMediaChoice(hostActivity, new MenuHelper.ActionListener() {
                    @Override
                    public void onResult(String arg) {
                        switch (arg) {
                            case "img":
                                CreateLifeAct.start(hostActivity, 1);
                                break;
                            case "video":
                                CreateLifeAct.start(hostActivity, 2);
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_send_life:
                // Opening the notice list resets the icon to the user's own portrait and hides the
                // badge until a later refresh shows a count again.
                startActivity(new Intent(hostActivity, LifeMsgListAct.class));
                ImageLoader.getInstance().loadCircleDefault(User.get().getPortraitAddress(),ivSendLife);
                tv_num.setVisibility(View.GONE);
                break;
        }
    }
}
