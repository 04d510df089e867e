/*
 * Lists red packets for the current month in two swipeable tabs, "发出" and "抢到". Each page is a
 * RecyclerView built on demand for a persistent adapter that carries its own header. Switching
 * page sets tabType to page index plus one, resets paging and reloads through initFloatView. That
 * method asks the server for pageNum/pageSize items and fills the current adapter from one shared
 * redPacks list. Both tabs write into that same list.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.RedPack;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedpackListAct extends RoomNoticeAct {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.stab_redpack)
    SlidingTabLayout stabRedpack;
    @BindView(R.id.vp)
    ViewPager vp;

    String month;
    /**
     * Points at the adapter of the visible tab. initFloatView writes only into this one, and
     * onPageSelected swaps it before reloading.
     */
    BaseQuickAdapter<RedPack, BaseViewHolder> currentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_redpack_list);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString2(R.string.redpack_about));

        // The year-month string is both shown in tvTime and sent to the server as the month
        // filter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = new Date(System.currentTimeMillis());
        System.out.println(sdf.format(date));
        month = sdf.format(date);
        tvTime.setText(month);

        for (int i = 0; i < 2; i++) {
            final int type = i + 1;
            adapters[i] = new BaseQuickAdapter<RedPack, BaseViewHolder>(R.layout.item_redpack_about) {
                @Override
                protected void convert(@NonNull BaseViewHolder item, RedPack redPack) {
                    // convert reads this adapter's own tab type, not the activity's tabType field.
                    // Rows show the grab/total layout whenever the type is 1.
                    item.setText(R.id.tv_num, String.format(ToastUtils.getString2(R.string.lanzuan), redPack.getAmount()));
                    String about;
                    if (type == 1) {
                        item.setText(R.id.tv_time, redPack.createTime);
                        // For example, grabNum 3 of redpacketNum 5 gives "3/5 个", and state 3
                        // appends " 已过期".
                        about = String.format("%s/%s 个", redPack.grabNum, redPack.redpacketNum);
                        if (redPack.state == 3) {
                            // 已过期
                            about += " 已过期";
                        }
                    } else {
                        item.setText(R.id.tv_time, redPack.createTime);
                        about = String.format("%s", redPack.nickname);
                    }
                    item.setText(R.id.tv_about, about);
                    // The header takes adapter position 0, so the last data row's position equals
                    // the data size. With three items the last row is at position 3, and only that
                    // row passes false to b.
                    if (item.getAdapterPosition() == getData().size()) {
                        item.setVisible(R.id.view_line, false);
                    } else {
                        item.setVisible(R.id.view_line, true);
                    }
                }
            };
            // Each adapter gets its own header, because one inflated view can't be added to two
            // adapters.
            View head = View.inflate(activity, R.layout.view_redpack_list_head, null);
            adapters[i].addHeaderView(head);
        }
        currentAdapter = adapters[0];

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to tabType 1 and page 1 to tabType 2. pageNum goes back to 1 so the
                // reload clears the list instead of appending.
                tabType = position + 1;
                pageNum = 1;
                currentAdapter = adapters[position];
                initFloatView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A fresh RecyclerView is built each time the pager instantiates a page. Loaded
                // data survives a page being destroyed because it lives in the adapter, not the
                // view.
                RecyclerView recyclerView = new RecyclerView(activity);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(adapters[position]);
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        stabRedpack.setViewPager(vp, new String[]{"发出", "抢到"});
        initFloatView();
    }

    /**
     * Field initializers run before onCreate, so this array already exists when the loop fills it
     * even though it is declared below.
     */
    BaseQuickAdapter<RedPack, BaseViewHolder>[] adapters = new BaseQuickAdapter[2];

    @OnClick(R.id.ll_time)
    public void onViewClicked() {
    }

    private void initFloatView() {
        // Page 1 clears redPacks before adding, and later pages append. Fewer than pageSize
        // results mark the end, for example 7 of 10. A full page of 10 advances pageNum to 2 for
        // the next call.
        ServerApi.getInstance().getRedpacketForPage(pageNum, pageSize, month, tabType, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                JsonObject pageInfo = data.getAsJsonObject("pageInfo");
                List<RedPack> redPackNews = new Gson().fromJson(pageInfo.get("list"), new TypeToken<List<RedPack>>() {
                }.getType());
                if (pageNum == 1) {
                    redPacks.clear();
                } else {
                    currentAdapter.loadMoreEnd(true);
                }
                redPacks.addAll(redPackNews);
                // The current adapter gets its own copy of the redPacks list.
                currentAdapter.setNewData(new ArrayList<>(redPacks));
                if (redPackNews.size() < pageSize) {
                    hasMore = false; // 没有更多了
                    currentAdapter.setEnableLoadMore(false);
                    currentAdapter.loadMoreEnd(true);
                } else {
                    hasMore = true;
                    currentAdapter.setEnableLoadMore(true);
                    pageNum++;
                }
            }
        });
    }

    private int pageNum = 1;
    private int pageSize = 10;
    int tabType = 1;

    boolean hasMore = false;
    private ArrayList<RedPack> redPacks = new ArrayList<>();
}
