/*
 * Paged list of users: type 1 from the intent shows the fans list, and type 0 shows the
 * followed-users list. onCreate binds views, sets the title, attaches the adapter and loads page
 * 1. Pull-to-refresh resets to page 1, and the callback passed to adapter.a with the RecyclerView
 * requests the following page. Each response is parsed from the JSON list matching the type and
 * handed to the adapter; page advances only when a full page arrives. onFinished stops the refresh
 * spinner and shows an error image, chosen by network availability, when the adapter's collection
 * is empty.
 */
package com.selmerel.yousheng.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.adapter.OnlineUserAdapter;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.view.FunRefreshLayout;

import java.util.Collection;
import java.util.List;

public class FansListAct extends RoomNoticeAct {

    BaseQuickAdapter<User, BaseViewHolder> adapter;

    @BindView(R.id.srl_list)
    FunRefreshLayout srlList;

    @BindView(R.id.rv_online)
    RecyclerView rvOnline;

    @BindView(R.id.iv_error)
    ImageView ivError;
    /**
     * Read once from the "key_type" extra, defaulting to 0; it picks the title, the request and
     * the JSON key.
     */
    private int type;

    public static void launch(Context context, int type) {
        context.startActivity(new Intent(context, FansListAct.class)
                .putExtra("key_type", type));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fans_list);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("key_type", 0);
        // Any value other than 1 gets the following title.
        if (type == 1) setupPage("我的粉丝");
        else setupPage("我的关注");
        adapter = new OnlineUserAdapter(activity);

        rvOnline.setAdapter(adapter);

        rvOnline.setLayoutManager(new LinearLayoutManager(activity));
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so the response takes the page-1 branch.
                page = 1;
                showNextMsg();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                showNextMsg();
            }
        }, rvOnline);
        adapter.setEnableLoadMore(true);
        initFloatView();
    }

    /**
     * 初始化更多页面数据
     */
    public void initFloatView(){
        page = 1;
        showNextMsg();
    }

    /**
     * Next page to request. It moves forward only after a full response, so after a short page the
     * same page number is requested again on the next call.
     */
    int page = 1;
    int pageSize = 10;

    private void showNextMsg() {
        final int requestPage = page;
        ResponseCallback callback = new ResponseCallback() {
            // A new callback is built for every request, so this flag belongs to one request only.
            boolean result = false;
            // Set when the page moved on while this request was pending; its result is dropped.
            boolean stale = false;
            @Override
            public void onDataReceived(JsonObject data) {
                if (requestPage != page) {
                    stale = true;
                    return;
                }
                JsonElement asJsonObject;
                if (type == 1){
                     asJsonObject = data.getAsJsonObject("fansList").
                            get("list");
                }else {
                     asJsonObject = data.getAsJsonObject("concernUserList").
                            get("list");
                }
                List<User> beans = new Gson().fromJson(asJsonObject,
                        new TypeToken<List<User>>() {
                        }.getType());
                // Page 1 passes beans as a List, and later pages cast it to Collection, which
                // selects the other overload of adapter.a.
                if (page == 1) {
                    adapter.setNewData(beans);
                } else {
                    adapter.addData((Collection<? extends User>) beans);
                }
                // A page counts as full at pageSize items. With 10 items, result is set and page
                // goes from 1 to 2; with 7 items, result stays false and page stays at 1.
                if (beans.size() < pageSize) {
                    result = false;
                } else {
                    result = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh spinner after both first loads and later pages.
                if (stale)
                    return;
                srlList.setRefreshing(false);
                if (!result) {
                    // 显示没有更多数据
                    adapter.loadMoreEnd(false);
                } else {
                    // 显示上拉加载 圈圈
                    adapter.loadMoreComplete();
                }
                result = false;
                // Runs after every request, including an empty first page. With no network the
                // list error 4 image shows, otherwise list error 2.
                if (adapter.getData().isEmpty()) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        ivError.setImageResource(R.drawable.ic_load_list_error4);
                    } else {
                        ivError.setImageResource(R.drawable.ic_load_list_error2);
                    }
                    ivError.setVisibility(View.VISIBLE);
                } else {
                    ivError.setVisibility(View.GONE);
                }
            }
        };
        // Type 0 requests the followed-users list; anything else, including 1, requests fans.
        if (type == 0) {

            ServerApi.getInstance().getConcernUserList(page, pageSize,callback);
        }else {
            ServerApi.getInstance().getFansList(page, pageSize,callback);
        }
    }
}
