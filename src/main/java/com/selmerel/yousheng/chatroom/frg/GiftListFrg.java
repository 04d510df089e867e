/*
 * Lists gift transactions of one category in a paged list, with pull-to-refresh, load-more, and an
 * error image when the list is empty. newInstance stores the category as an int under "type".
 * onCreateView binds the views, installs a GiftListAdapter and starts with refresh. refresh bumps
 * refreshCount and resets page before calling loadData. Each request remembers the count it
 * started under and drops both its reply and its finish handling if a newer refresh has begun.
 * onDestroyView unbinds the views.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.adapter.GiftListAdapter;
import com.selmerel.yousheng.model.GiftListBean;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.view.FunRefreshLayout;

import java.util.Collection;
import java.util.List;

public class GiftListFrg extends BaseFragmentV4 {
    @BindView(R.id.rv_online)
    RecyclerView rvOnline;
    @BindView(R.id.srl_list)
    FunRefreshLayout srlList;
    @BindView(R.id.iv_error)
    ImageView ivError;
    BaseQuickAdapter<GiftListBean, BaseViewHolder> adapter;
    int page = 1;
    int pageSize = 10;
    /**
     * Generation counter for refreshes. Suppose a page-3 load-more starts with seq 2 and the user
     * then pulls to refresh, making it 3. The late page-3 reply is discarded instead of being
     * appended to the new first page.
     */
    int refreshCount = 0;
    Unbinder unbinder;

    /**
     * Read back from the int stored under "type" and sent with every request.
     */
    int category;
    public static GiftListFrg newInstance(int category) {
        GiftListFrg f = new GiftListFrg();
        Bundle b = new Bundle();
        b.putInt("type",category);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        category = getArguments().getInt("type");
        rootView = View.inflate(hostActivity, R.layout.frg_line, null);
        unbinder = ButterKnife.bind(this, rootView);
        adapter = new GiftListAdapter(hostActivity);
        rvOnline.setAdapter(adapter);
        rvOnline.setLayoutManager(new LinearLayoutManager(hostActivity));

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, rvOnline);
        adapter.setEnableLoadMore(true);
        refresh();
        return rootView;
    }

    /**
     * The only path that bumps the counter; load-more calls loadData directly and keeps the
     * current generation.
     */
    public void refresh() {
        refreshCount++;
        page=1;
        loadData();
    }

    private void loadData() {
        // Captured now so both callbacks compare against the generation this request belongs to.
        final int seq = refreshCount;
        ServerApi.getInstance().getGiftTransForPage(page, pageSize, category, new ResponseCallback() {
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject data) {
                if (seq != refreshCount) {
                    return;
                }
                JsonObject pageInfo = data.getAsJsonObject("pageInfo");
                JsonElement pageInfoList = pageInfo.get("list");
                List<GiftListBean> list = new Gson().fromJson(pageInfoList, new TypeToken<List<GiftListBean>>() {
                }.getType());
                // Page 1 replaces the rows; later pages are appended.
                if(page == 1){
                    adapter.setNewData(list);
                }else{
                    adapter.addData((Collection<GiftListBean>) list);
                }
                // A full reply of 10 items moves page on and keeps load-more open; fewer than 10
                // ends it.
                if (list.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {
                // srlList is null once the views are unbound, so a request finishing after
                // onDestroyView touches no views.
                if (seq != refreshCount || srlList == null) {
                    return;
                }
                srlList.setRefreshing(false);
                if (!hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                hasMore = false;
                // The error image depends on connectivity: one drawable when there is no network,
                // another when the list is simply empty.
                if (adapter.getData().isEmpty()) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        ivError.setImageResource(R.drawable.ic_load_list_error4);
                    } else {
                        ivError.setImageResource(R.drawable.ic_load_list_error2);
                    }
                    ivError.setVisibility(View.VISIBLE);
                } else {
                    ivError.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views, so a request finishing after this finds srlList null.
        unbinder.unbind();
    }
}
