/*
 * Shows a paged list of party rooms for one tag, fetched from the server ten at a time, with
 * pull-to-refresh and load-more when the list is scrolled to its end. onCreateView builds the row
 * adapter and wires the swipe and load-more listeners, both of which end in requestRooms, then
 * starts the first load. refresh and requestRooms share pageIndex: a reset to 1 makes the reply
 * replace the list, while later replies append and move the page on only after a full page. When
 * each request finishes, the callback settles the spinner, the load-more footer and the
 * empty-state images. An EventBus message with code 121 also triggers a refresh.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:房间列表
 */

public class PartyRoomListFrg extends BaseFragmentV4 {

    @BindView(R.id.rv_list)//房间列表
            RecyclerView rvList;

    @BindView(R.id.srl_list)//刷新布局RefreshLayout，可以监控下拉刷新回调
            FunRefreshLayout srlList;

    @BindView(R.id.iv_error)
    ImageView ivError;

    @BindView(R.id.iv_error2)
    ImageView ivError2;

    /**
     * Holds every page loaded so far; the request callback reads its data to decide whether the
     * empty-state images show.
     */
    BaseQuickAdapter<RoomInfo, BaseViewHolder> roomAdapter;

    /**
     * Read from the "tag_id" argument and sent as the first parameter of getRoomList; a value of 0
     * also makes the empty state use ivError2 instead of ivError.
     */
    private int tagId;
    protected Unbinder unbinder;//顾名思义，后面做解除绑定的

    /**
     * 1-based page to request next, and 1 also means "replace, don't append". After page 1 returns
     * 10 rooms it becomes 2; a reply with only 7 rooms leaves it unchanged.
     */
    int pageIndex = 1;//页码
    int pageSize = 10;//每页数目
    int startIndex = 0;
    /**
     * Optional hook, called with an empty string each time a room request finishes.
     */
    public MenuHelper.ActionListener loadingListener;

    /**
     * Stores tagId in the arguments under "tag_id" so that onCreateView can read it back; without
     * arguments, tagId stays 0.
     */
    public static PartyRoomListFrg newInstance(int tagId) {
        PartyRoomListFrg partyRoomListFrg = new PartyRoomListFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        partyRoomListFrg.setArguments(bundle);
        return partyRoomListFrg;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            tagId = getArguments().getInt("tag_id");
        }
        rootView = View.inflate(hostActivity, R.layout.act_room_list, null);
        // Must run before rvList or srlList is touched below; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the guarded unregister in onDestroyView, so every new view registers once
        // and the old one is removed.
        EventBus.getDefault().register(this);//注册eventbus
        roomAdapter = new BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.party_item_room) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, RoomInfo item) {
                ImageLoader.getInstance().loadRoundedWithError(item.getAvatarUrl(), (ImageView) helper.getView(R.id.iv_icon), ToastUtils.getDimensionPixels(R.dimen.size_px_360_w750), ImageLoader.getBrokenImage());
                //设置标签部分
                helper.setGone(R.id.tv_tag, !TextUtils.isEmpty(item.tagNames));
                helper.setText(R.id.tv_tag, item.tagNames);
                // The tag background drawable is fetched again for every bound row.
                Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.icon_home_item_tag_bg);
                helper.getView(R.id.tv_tag).setBackground(drawable);
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_admin, String.format("%s", item.getNickname()));
                // The row shows showId, while the click handler works with getId.
                helper.setText(R.id.tv_id, String.format("ID：%s", item.showId));//Id的显示
                helper.setText(R.id.tv_fire, item.hots);
                helper.setGone(R.id.iv_lock, item.isLock());
                helper.setGone(R.id.tv_1v1, item.privateState == 1);
            }
        };
        roomAdapter.openLoadAnimation(1);
        roomAdapter.isFirstOnly(false);
        roomAdapter.setPreLoadNumber(5);
        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//OnItemClickListener 是 BaseQuickAdapter 的点击条目回调。
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RoomInfo item = roomAdapter.getItem(position);
                // A locked room asks for a password, unless its id equals the user's current room
                // id, in which case it is joined directly.
                if (item.isLock() && item.getId() != User.get().getRoomId()) {//判断是否设置了密码
                    RoomManager.getInstance().showPasswordDialog(hostActivity, roomAdapter.getItem(position).getId());
                } else {
                    RoomManager.getInstance().joinRoom(hostActivity, roomAdapter.getItem(position).getId());
                }
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(hostActivity));//设置线性layout
        rvList.setAdapter(roomAdapter);
//---------------------刷新加载更多部分
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Load-more calls requestRooms without resetting pageIndex, so it fetches the page after
        // the last full one.
        roomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestRooms();//滑到底部，加载跟多
            }
        }, rvList);
        roomAdapter.setEnableLoadMore(true);
        // First load when the view is created; it goes through the same refresh path as a
        // pull-down.
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because unbind throws if called twice on the same binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Resetting to page 1 makes the next reply replace the adapter data instead of appending to
     * it.
     */
    public void refresh() {
        pageIndex = 1;
        requestRooms();
    }

    private void requestRooms() {
        // Each call makes a new callback object, so hasMore belongs to that one request and starts
        // out false.
        final int requestPage = pageIndex;
        ServerApi.getInstance().getRoomList(tagId, 0, pageIndex, pageSize, new ResponseCallback() {
            boolean hasMore = false;
            // Set when the reply is for a page other than the current one; it is then dropped.
            boolean stale = false;

            @Override
            public void onDataReceived(JsonObject object) {
                JsonObject pageInfo = object.getAsJsonObject("pageInfo");//获取到list集合
                Gson gson = new Gson();
                // The rooms sit in the "list" array inside "pageInfo"; a reply without pageInfo
                // would fail in getAsJsonObject's result here.
                List<RoomInfo> roomInfos = gson.fromJson(pageInfo.get("list"), new TypeToken<List<RoomInfo>>() {
                }.getType());
                // A reply for a page other than the current one is out of date and is dropped.
                if (requestPage != pageIndex) {
                    stale = true;
                    return;
                }
                if (pageIndex == 1) {
                    roomAdapter.setNewData(roomInfos);
                } else {
                    roomAdapter.addData((Collection) roomInfos);
                }
                // A full page means more may follow: with pageSize 10, 10 rooms sets hasMore and
                // moves pageIndex to the next page, while 4 rooms leaves both as they are.
                hasMore = roomInfos.size() >= pageSize;
                if (hasMore) {
                    pageIndex++;
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure alike, so the spinner and footer are settled
                // whenever the view still exists and the reply is not out of date.
                if (loadingListener != null) {
                    loadingListener.onResult("");
                }
                if (stale || srlList == null) {
                    return;
                }
                srlList.setRefreshing(false);
                // With no more data, the footer shows the end state; otherwise it goes back to
                // idle, ready for the next load-more.
                if (!hasMore) {
                    roomAdapter.loadMoreEnd(false);
                } else {
                    roomAdapter.loadMoreComplete();
                }
                hasMore = false;
                // The images depend on the adapter's total data, not this reply, so an empty later
                // page does not hide rooms already shown.
                if (roomAdapter.getData().isEmpty()) {
                    if (!NetworkUtil.isConnected())
                        ivError.setImageResource(R.drawable.ic_load_list_error4);
                    else
                        ivError.setImageResource(R.drawable.ic_load_list_error2);
                    // The tag-0 list uses the second image view, and every other tag uses the
                    // first.
                    if (tagId != 0)
                        ivError.setVisibility(View.VISIBLE);
                    else
                        ivError2.setVisibility(View.VISIBLE);
                } else {
                    ivError.setVisibility(View.GONE);
                    ivError2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Delivered on the main thread so that refresh may touch the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent msgEvent) {
        switch (msgEvent.getCode()) {
            case 121:
                refresh();//刷新列表
                break;
            default:
                break;
        }
    }
}
