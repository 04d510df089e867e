/*
 * Shows a paged list of system notices. onCreate builds a RecyclerView adapter whose rows take
 * title, time and text from each SystemNotice, and it hooks load-more to initFloatView.
 * initFloatView requests the current page. Each request's callback adds the rows, and it advances
 * the shared page counter only when a full page came back. The callback's hasMore flag then
 * chooses which adapter call ends that load.
 */
package com.selmerel.yousheng.chatroom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.SystemNotice;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SystemMsgAct extends RoomNoticeAct {
    @BindView(R.id.rv_system)
    RecyclerView rvSystem;
    BaseQuickAdapter<SystemNotice, BaseViewHolder> adapter;
    /**
     * Next page to request, starting at 1; only a full page advances it.
     */
    int page = 1;
    /**
     * Rows asked for per request; a reply shorter than this is taken as the last page.
     */
    int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_msg);
        ButterKnife.bind(this);
        setupPage(ToastUtils.getString(R.string.system_msg));
        rvSystem.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<SystemNotice, BaseViewHolder>(R.layout.item_sys) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, SystemNotice item) {
                helper.setText(R.id.tv_title, item.getTitle());
                // showTime is multiplied by 1000 to get milliseconds for Date, so 1600000000
                // becomes 1600000000000; the long literal makes the product a long, so it cannot
                // overflow int.
                helper.setText(R.id.tv_time, DateTimeUtil.getTimeFormatText(new Date(item.getShowTime() * 1000L)));
                helper.setText(R.id.tv_msg, item.getContent());
                // Every row shows the same icon, the one from AppConfig's sysIcon.
                ImageLoader.getInstance().loadAuto(AppConfig.get().sysIcon, (ImageView) helper.getView(R.id.iv_icon));
            }
        };
        rvSystem.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // Scrolling to the end calls initFloatView again, which fetches whatever page the counter
        // now holds.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initFloatView();
            }
        }, rvSystem);
        initFloatView();
    }

    private void initFloatView() {
        ServerApi.getInstance().getSystemNoticeList(this.page, this.pageSize, new ResponseCallback() {
            // Belongs to this one request and starts false, so a request that never reaches
            // onDataReceived ends through the loadMoreEnd(false) branch.
            boolean hasMore = false;

            @Override
            public void onFinished() {
                if (!this.hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onDataReceived(JsonObject data) {
                List<SystemNotice> list = new Gson().fromJson(data.getAsJsonObject("noticeList").get("list"), new TypeToken<List<SystemNotice>>() {
                }.getType());
                // On page 1 setNewData(list) replaces the rows; on later pages the cast selects
                // the Collection overload of addData.
                if (SystemMsgAct.this.page == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData((Collection<SystemNotice>) list);
                }
                // With pageSize 10, a reply of 10 rows sets hasMore and moves page from 1 to 2,
                // while 4 rows leave page unchanged; a full last page therefore costs one more
                // request, which returns fewer rows.
                if (list.size() < SystemMsgAct.this.pageSize) {
                    this.hasMore = false;
                } else {
                    this.hasMore = true;
                    SystemMsgAct.this.page++;
                }
            }
        });
    }
}
