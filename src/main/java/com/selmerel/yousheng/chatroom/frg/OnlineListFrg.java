/*
 * Shows a paged list of the users in one chat room, and opens a profile popup when an avatar is
 * tapped. onCreateView reads the room from the arguments, builds the adapter and listeners, and
 * asks for page 1. Each reply goes through userListCallback, which appends to the shared users
 * list, decides hasMore and advances page. The load-more listener calls requestUsers again only
 * while hasMore is true. onDestroyView cancels the latest request and releases the bound views.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.popup.UserInfoWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class OnlineListFrg extends BaseFragmentV4 {

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_user)
    RecyclerView rvOnline;
    @BindView(R.id.root)
    LinearLayout root;
    /**
     * Built in onCreateView, so the callbacks below and onDestroyView expect onCreateView to have
     * run first.
     */
    private BaseQuickAdapter<User, BaseViewHolder> onlineAdapter;
    /**
     * Stays 0 when the arguments hold no room. It is sent with every request and stamped onto a
     * user before the popup opens.
     */
    private int roomId;
    /**
     * The next page to ask for. It starts at 1, and only a full page moves it on, so after two
     * full pages of 20 it is 3.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts false, so the load-more listener sends nothing until a full page has arrived.
     */
    boolean hasMore = false;
    /**
     * Holds only the handle of the newest request, so onDestroyView can cancel only that one.
     */
    Callback.Cancelable pendingRequest; //标记待处理的请求
    private String keyword = "";
    RoomInfo room;

    public static OnlineListFrg newInstance(RoomInfo room) {
        OnlineListFrg frg = new OnlineListFrg();
        Bundle bundle = new Bundle();
        bundle.putParcelable("room", room);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the arguments hold no room, room stays null and roomId keeps its default of 0.
        room = (RoomInfo) getArguments().getParcelable("room");
        if (room != null) {
            roomId = room.getId();
        }

        rootView = View.inflate(hostActivity, R.layout.frg_online_list, null);
        unbinder = ButterKnife.bind(this, rootView);
        rvOnline.setLayoutManager(new LinearLayoutManager(hostActivity));
        onlineAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_view_online) {
            @Override
            protected void convert(@NonNull final BaseViewHolder helper, User user) {
                // The placeholder for a missing or failed avatar depends on the user's sex.
                ImageLoader.getInstance().loadCircleWithError(user.getPortraitAddress(), helper.getView(R.id.iv_head), ImageLoader.getSexPlaceholder(user.getSex()));
                ImageLoader.getInstance().loadAuto(user.levelUrl, helper.getView(R.id.iv_level));

                helper.setText(R.id.tv_name, user.getNickname());
                helper.setText(R.id.tv_about, user.getSignText());
                // Shows showId rather than getId; the popup below uses getId.
                helper.setText(R.id.tv_id, String.format("ID：%s", user.showId));

                helper.addOnClickListener(new int[]{R.id.iv_head, R.id.tv_invate});
                ImageView imageView = helper.getView(R.id.iv_lv);

                // Levels of 0 or less hide the badge. Levels 1 to 31 each pick their own drawable,
                // and every level from 32 up falls through to icon_level_b_32, so level 40 shows
                // icon_level_b_32.
                if (user.level > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(
                            user.level == 1 ? R.drawable.icon_level_b_1 :
                                    user.level == 2 ? R.drawable.icon_level_b_2 :
                                            user.level == 3 ? R.drawable.icon_level_b_3 :
                                                    user.level == 4 ? R.drawable.icon_level_b_4 :
                                                            user.level == 5 ? R.drawable.icon_level_b_5 :
                                                                    user.level == 6 ? R.drawable.icon_level_b_6 :
                                                                            user.level == 7 ? R.drawable.icon_level_b_7 :
                                                                                    user.level == 8 ? R.drawable.icon_level_b_8 :
                                                                                            user.level == 9 ? R.drawable.icon_level_b_9 :
                                                                                                    user.level == 10 ? R.drawable.icon_level_b_10 :
                                                                                                            user.level == 11 ? R.drawable.icon_level_b_11 :
                                                                                                                    user.level == 12 ? R.drawable.icon_level_b_12 :
                                                                                                                            user.level == 13 ? R.drawable.icon_level_b_13 :
                                                                                                                                    user.level == 14 ? R.drawable.icon_level_b_14 :
                                                                                                                                            user.level == 15 ? R.drawable.icon_level_b_15 :
                                                                                                                                                    user.level == 16 ? R.drawable.icon_level_b_16 :
                                                                                                                                                            user.level == 17 ? R.drawable.icon_level_b_17 :
                                                                                                                                                                    user.level == 18 ? R.drawable.icon_level_b_18 :
                                                                                                                                                                            user.level == 19 ? R.drawable.icon_level_b_19 :
                                                                                                                                                                                    user.level == 20 ? R.drawable.icon_level_b_20 :
                                                                                                                                                                                            user.level == 21 ? R.drawable.icon_level_b_21 :
                                                                                                                                                                                                    user.level == 22 ? R.drawable.icon_level_b_22 :
                                                                                                                                                                                                            user.level == 23 ? R.drawable.icon_level_b_23 :
                                                                                                                                                                                                                    user.level == 24 ? R.drawable.icon_level_b_24 :
                                                                                                                                                                                                                            user.level == 25 ? R.drawable.icon_level_b_25 :
                                                                                                                                                                                                                                    user.level == 26 ? R.drawable.icon_level_b_26 :
                                                                                                                                                                                                                                            user.level == 27 ? R.drawable.icon_level_b_27 :
                                                                                                                                                                                                                                                    user.level == 28 ? R.drawable.icon_level_b_28 :
                                                                                                                                                                                                                                                            user.level == 29 ? R.drawable.icon_level_b_29 :
                                                                                                                                                                                                                                                                    user.level == 30 ? R.drawable.icon_level_b_30 :
                                                                                                                                                                                                                                                                            user.level == 31 ? R.drawable.icon_level_b_31 : R.drawable.icon_level_b_32);


                } else {
                    imageView.setVisibility(View.GONE);
                }
                // Role 1 gets the "房主" text and role 3 the "在麦上" text, both on the same
                // background. Every other role gets only the false call. userRole is unboxed here,
                // so it must be non-null.
                if (user.userRole.intValue() == 1) {
                    helper.setVisible(R.id.tv_invate, true);
                    helper.setText(R.id.tv_invate, "房主");
                    helper.setBackgroundRes(R.id.tv_invate, R.drawable.icon_room_hot_bg);
                } else if (user.userRole.intValue() == 3) {
                    helper.setVisible(R.id.tv_invate, true);
                    helper.setText(R.id.tv_invate, "在麦上");
                    helper.setBackgroundRes(R.id.tv_invate, R.drawable.icon_room_hot_bg);
                } else {
                    helper.setVisible(R.id.tv_invate, false);
                }
            }
        };

        onlineAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only iv_head has a case here, so clicks on any other child view do nothing.
                switch (view.getId()) {
                    case R.id.iv_head:
                        // The row's User object is changed in place by setRoomId, so the popup
                        // knows which room it belongs to.
                        final User user = onlineAdapter.getItem(position);
                        user.setRoomId(roomId);
                        // The id is captured now so the gift listener can post it later, even
                        // after the list has changed.
                        final String id = user.getId();
                        final UserInfoWindow window = MenuHelper.getInstance().showUserInfoWindowForUser(hostActivity, root, user);
                        //送礼物
                        window.setGiftListener(new UserInfoWindow.GiftListener() {
                            @Override
                            public void onGift(String name) {
                                // Posts event 127 carrying the user's id, then closes the hosting
                                // activity.
                                new MsgEvent(127).setData(id).post();
                                getActivity().finish();
                            }
                        });
                        //房间操作返回
                        window.setCallback(new MenuHelper.StringCallback() {
                            @Override
                            public void onResult(String result) {
                                switch (result) {
                                    case "head":
                                        getActivity().finish();
                                        break;
                                    // Uses the position that was captured when the avatar was
                                    // tapped.
                                    case "room_out":
                                        onlineAdapter.remove(position);
                                        break;
                                }
                            }
                        });
                        break;
                }
            }
        });
        rvOnline.setAdapter(onlineAdapter);
        rvOnline.getItemAnimator().setChangeDuration(0L);//消除列表刷新时的闪烁
        onlineAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without this check, a scroll to the end after the last short page would request
                // that same page again.
                if (hasMore) {
                    requestUsers();
                }
            }
        }, rvOnline);
        // These calls run after setAdapter and the listener setup, and requestUsers is last, so
        // the reply always finds the adapter ready.
        onlineAdapter.setEnableLoadMore(true);
        requestUsers();
        return rootView;
    }

    /**
     * Collects every page received so far. Page 1 clears it, and the same instance is handed back
     * to the adapter after each reply.
     */
    private ArrayList<User> users = new ArrayList<>();
    private ResponseCallback userListCallback = new ResponseCallback() {
        @Override
        public void onFinished() {
            // Branches on hasMore as onDataReceived last left it.
            if (!hasMore) {
                onlineAdapter.loadMoreEnd(false);
            } else {
                onlineAdapter.loadMoreComplete();
            }
        }

        @Override
        public void onDataReceived(JsonObject jsonObject) {
            // The reply must hold a userList object with a list array. A missing key makes jo or
            // userList null, and the lines below then throw.
            JsonObject jo = jsonObject.getAsJsonObject("userList");
            List<User> userList = new Gson().fromJson(jo.get("list"), new TypeToken<List<User>>() {
            }.getType());

            // Page 1 replaces the contents. Later pages are added to the end.
            if (page == 1) {
                users.clear();
            } else {
                onlineAdapter.loadMoreEnd(true);
            }

            users.addAll(userList);
            onlineAdapter.setNewData(users);
            // A short page means there is nothing more to load. For example, with pageSize 20, a
            // reply of 7 users sets hasMore to false, while a reply of 20 sets it to true and
            // moves page from 1 to 2.
            if (userList.size() < pageSize) {
                hasMore = false;
                onlineAdapter.setEnableLoadMore(false);
                onlineAdapter.loadMoreEnd(true);
            } else {
                hasMore = true;
                page++;
            }
        }
    };

    private void requestUsers() {
        // Sends the current page number, so calling this twice before a reply arrives asks for the
        // same page twice.
        pendingRequest = ServerApi.getInstance().getRoomUserAll(page, pageSize, roomId, keyword, userListCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls rvOnline and root; a second call throws IllegalStateException.
        unbinder.unbind();
        // A reply that arrives after this point would otherwise reach an adapter whose views are
        // gone.
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            pendingRequest.cancel();
        }
        onlineAdapter.getData().clear();
        page = 1;
    }
}
