/*
 * Shows a paged, pull-to-refresh list of users who can be invited into a room, fetched with
 * ServerApi.getInvitationList using the room id, list type and an optional keyword. newInstance
 * puts type and room into the arguments, and onCreateView reads them, binds views and wires the
 * adapter, refresh and load-more callbacks before the first loadData. loadData resets to page 1,
 * first asking for location permission for one type, and requestList fetches the current page
 * while the shared request field keeps at most one request alive. Tapping an invite button marks
 * that user as chosen and sends one room invite through IMManager.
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
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.IMManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.utils.PermissionUtils;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;

import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;

public class InvitaJoinFrg extends BaseFragmentV4 {
    Unbinder unbinder;
    /**
     * Rows are rendered inline below; page 1 responses replace its data and later pages append to
     * it.
     */
    BaseQuickAdapter<User, BaseViewHolder> adapter;
    int type;
    RoomInfo room;
    int roomId;
    String keyword;

    @BindView(R.id.rv_online)
    RecyclerView rvOnline;
    @BindView(R.id.srl_list)
    FunRefreshLayout srlList;
    @BindView(R.id.iv_error)
    ImageView ivError;

    /**
     * Handle of the in-flight list request; a new requestList call or onDestroyView cancels it so
     * an older response cannot overwrite newer state.
     */
    Callback.Cancelable request;
    /**
     * Next page to fetch, starting at 1; loadData resets it and only a response holding a full
     * page advances it.
     */
    int page = 1;
    int pageSize = 10;

    public static InvitaJoinFrg newInstance(int type, RoomInfo room) {
        InvitaJoinFrg voiceFragment = new InvitaJoinFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("room", room);
        voiceFragment.setArguments(bundle);
        return voiceFragment;
    }

    /**
     * The keyword is sent unchanged with every later request, and stays null until this is first
     * called; setting it restarts the list from page 1.
     */
    public void setKeyword(String s) {
        keyword = s;
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must hold a non-null room, as newInstance sets it; its id is read once
        // here and reused by every request.
        type = getArguments().getInt("type");
        room = getArguments().getParcelable("room");
        roomId = room.getId();
        rootView = View.inflate(hostActivity, R.layout.frg_line, null);
        unbinder = ButterKnife.bind(this, rootView);
        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_view_user) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                // When no portrait loads, the placeholder is picked from the user's sex.
                ImageLoader.getInstance().loadCircleWithFallback(item.getPortraitAddress(), (ImageView) helper.getView(R.id.iv_head), ImageLoader.getSexPlaceholder(item.getSex()));
                ImageLoader.getInstance().loadAuto(item.levelUrl, (ImageView) helper.getView(R.id.iv_level));
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_about, item.getSignText());
                helper.setText(R.id.tv_id, String.format("ID：%s", item.showId));
                // Taps on the avatar and the invite button go to the child-click listener set
                // below.
                helper.addOnClickListener(new int[]{R.id.iv_head, R.id.tv_invate});
                // Rows are recycled, so both branches must set the text and the background, or a
                // chosen row's look would leak into a reused one.
                if (item.choose) {
                    helper.setText(R.id.tv_invate, "已邀请");
                    helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_ccc_r_22);
                } else {
                    helper.setText(R.id.tv_invate, "邀请进房");
                    helper.setBackgroundRes(R.id.tv_invate, R.drawable.bg_ff0096_r_22);
                }
                // The offline label is hidden when onlineState is 1 and shown for any other value.
                if (item.onlineState == 1) {
                    helper.setGone(R.id.tv_downline, false);
                } else {
                    helper.setGone(R.id.tv_downline, true);
                }
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_head) {
                    // Opens the tapped user's profile together with the current user's id.
                    UserInfoAct.startWithUidAndDuUser(InvitaJoinFrg.this.adapter.getItem(position).getId(), User.get().getId(), hostActivity);
                } else if (view.getId() == R.id.tv_invate) {
                    // Invites are one-shot per loaded item: the flag is set and the row redrawn
                    // before sending, so a second tap does nothing until a reload replaces the
                    // items with freshly parsed ones.
                    if (!InvitaJoinFrg.this.adapter.getItem(position).choose) {
                        InvitaJoinFrg.this.adapter.getItem(position).choose = true;
                        InvitaJoinFrg.this.adapter.notifyItemChanged(position);
                        IMManager.getInstance().sendRoomInvite(InvitaJoinFrg.this.adapter.getData().get(position).getId(), room);
                    }
                }
            }
        });
        rvOnline.setAdapter(adapter);
        rvOnline.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Pull-to-refresh goes through loadData, so it restarts from page 1.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Load-more calls requestList directly, so it fetches whatever page the last full response
        // advanced to.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestList();
            }
        }, rvOnline);
        adapter.setEnableLoadMore(true);
        loadData();
        return rootView;
    }

    public void loadData() {
        // This list type needs location permission first
        if (type != 90) {
            // Resetting page first makes onDataReceived replace the list instead of appending to
            // it.
            page = 1;
            requestList();
        } else {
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

                    // On denial no request is made; only the spinner stops, and the list keeps its
                    // earlier data.
                    ToastUtils.show("请打开位置权限");
                    srlList.setRefreshing(false);

                }
            });
        }
    }

    private void requestList() {
        // Cancelling the previous call keeps a slower, older response from landing after this one.
        if (request != null && !request.isCancelled())
            request.cancel();
        request = ServerApi.getInstance().getInvitationList(roomId, page, pageSize, type, keyword, new ResponseCallback() {
            // Set in onDataReceived and read in onFinished; if onDataReceived never runs it stays
            // false and load-more is ended.
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // The response must hold invitationUserList.list, parsed here into User objects.
                JsonElement list = jsonObject.getAsJsonObject("invitationUserList").get("list");
                List<User> datas = new Gson().fromJson(list, new TypeToken<List<User>>() {
                }.getType());
                if (page == 1) {
                    adapter.setNewData(datas);
                } else {
                    adapter.addData((Collection<User>) datas);
                }

                // A short page is taken as the last one: for example, 7 users with pageSize 10
                // keep page unchanged and end load-more, while exactly 10 advance page to 2, and
                // an empty next page then ends it.
                if (datas.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }

            }

            @Override
            public void onFinished() {
                // The views are nulled by unbind in onDestroyView, so a request finishing after
                // that returns here before touching them.
                if (srlList == null) {
                    return;
                }
                srlList.setRefreshing(false);
                if (!hasMore) {
                    // No more pages: the adapter stops asking for load-more.
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                // Reset so this callback object carries no stale value.
                hasMore = false;
                // The empty-state image differs by whether the network is available.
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
        // Cancelled before unbinding so no callback starts after the views are cleared.
        if (request != null && !request.isCancelled())
            request.cancel();
        unbinder.unbind();
    }
}
