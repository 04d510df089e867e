/*
 * Builds a tabbed pager with one LineFrg page for each tag returned by queryTagsByType. The pager
 * and the tab strip stay empty until the tag response arrives. The order of the tags sets both the
 * tab titles and the pages, and selecting a page reports a point named from that tag's id.
 */
package com.selmerel.yousheng.chatroom.frg;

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
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;

import java.util.List;

public class OnlineFrg extends BaseFragmentV4 {

    Unbinder binder;
    @BindView(R.id.stab_line)
    SlidingTabLayout stabLine;
    @BindView(R.id.vp_line)
    ViewPager vpLine;
    FragmentPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_onlie, null);
        binder = ButterKnife.bind(this, rootView);
        initTitleBar();
        ServerApi.getInstance().queryTagsByType("kuolie",new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject obj) {
                // The view may be gone when the reply arrives, and unbind has then set vpLine to
                // null.
                if (vpLine == null) return;
                List<Tag> tags = new Gson().fromJson(obj.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // titles[i] and page i come from the same tags entry, so each tab label matches
                // its page.
                String[] titles = new String[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    titles[i] = tags.get(i).tagName;
                }
                // The child fragment manager keeps the LineFrg pages owned by this fragment.
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return LineFrg.newInstance(tags.get(position).getId());
                    }

                    @Override
                    public int getCount() {
                        return tags.size();
                    }
                };
                vpLine.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A fixed prefix plus the selected tag's id gives each tag its own
                        // reported point.
                        ServerApi.getInstance().reportPointSimple("clickXiehou" + tags.get(position).getId());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                vpLine.setAdapter(pagerAdapter);
                // setViewPager needs the adapter already set on vpLine, and titles needs one entry
                // for each page.
                stabLine.setViewPager(vpLine, titles);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

}
