/*
 * Shows a paged, pull-to-refresh user list of one type, rendered by OnlineUserAdapter and fetched
 * with ServerApi.getUserList. onCreateView reads the type argument, binds views and wires refresh
 * and load-more before the first loadData, which resets to page 1 and calls requestList. Every
 * request takes a number from requestSeq, and its callbacks act only while that number is still
 * the latest. onDestroyView bumps the counter, so responses arriving after the view is gone are
 * dropped.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.Manifest;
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
import com.selmerel.yousheng.chatroom.adapter.OnlineUserAdapter;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;

import java.util.Collection;
import java.util.List;

public class LineFrg extends BaseFragmentV4 {
    Unbinder unbinder;
    BaseQuickAdapter<User, BaseViewHolder> adapter;
    int type;

    @BindView(R.id.rv_online)
    RecyclerView rvOnline;
    @BindView(R.id.srl_list)
    FunRefreshLayout srlList;
    @BindView(R.id.iv_error)
    ImageView ivError;

    int page = 1;
    int pageSize = 10;
    /**
     * Number of the latest request; callbacks compare their own number to it to tell whether they
     * are stale.
     */
    int requestSeq;

    public static LineFrg newInstance(int type) {
        LineFrg voiceFragment = new LineFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        voiceFragment.setArguments(bundle);
        return voiceFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        rootView = View.inflate(hostActivity, R.layout.frg_line, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Row rendering and click handling belong to OnlineUserAdapter.
        adapter = new OnlineUserAdapter(hostActivity);
        rvOnline.setAdapter(adapter);
        rvOnline.setLayoutManager(new LinearLayoutManager(hostActivity));
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through loadData, so it restarts from page 1.
                loadData();

            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more calls requestList directly with the page the last full response left.
                requestList();
            }
        }, rvOnline);
        adapter.setEnableLoadMore(true);
        loadData();
        return rootView;
    }

    public void loadData() {
        // This list type needs location permission first; it still loads if denied
        if (type != 84) {
            // Resetting page first makes the response replace the list instead of appending.
            page = 1;
            requestList();
        }else {
            final String[] permString = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            PermissionUtils.requestPermissions(hostActivity, "gps", permString, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    page = 1;
                    requestList();
                }

                @Override
                public void onDenied() {

                    ToastUtils.show("请打开位置权限");
                    // Unlike the invite list, denial still loads page 1 after the toast, which
                    // also ends the spinner in onFinished.
                    page = 1;
                    requestList();
                }
            });
        }
    }

    /**
     * No earlier request is cancelled here; only the response of the latest request changes page
     * and the list.
     */
    private void requestList() {
        // For example, a load-more for page 3 takes seq 5, then a refresh resets page to 1 and
        // takes seq 6; when seq 5's response arrives, it neither appends nor advances page.
        final int seq = ++requestSeq;
        ServerApi.getInstance().getUserList(page, pageSize, type,0, new ResponseCallback() {
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // A stale response leaves both the list and page untouched.
                if (seq != requestSeq) {
                    return;
                }
                // The response must hold pageInfo.list, parsed here into User objects.
                JsonElement list = jsonObject.getAsJsonObject("pageInfo").get("list");
                List<User> datas = new Gson().fromJson(list, new TypeToken<List<User>>() {
                }.getType());
                if (page == 1) {
                    adapter.setNewData(datas);
                } else {
                    adapter.addData((Collection<User>) datas);
                }

                // A short page ends paging: 7 users with pageSize 10 leave page as it is, while
                // exactly 10 move it forward by one.
                if (datas.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }

            }

            @Override
            public void onFinished() {
                // Stale or post-destroy finishes return before touching views that may already be
                // null.
                if (seq != requestSeq) {
                    return;
                }
                srlList.setRefreshing(false);
                if (!hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                // Reset so this callback object carries no stale value.
                hasMore = false;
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
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes every outstanding callback stale before unbind nulls the views they would touch.
        requestSeq++;
        unbinder.unbind();
    }
}
