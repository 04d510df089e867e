/*
 * Shows a paged list of users who offer orders, filtered by a chosen tag and an optional sex
 * value, with a horizontal row of recommended users for the same tag above it. onCreateView builds
 * the main list and its listeners. initSubViews then wires the sex picker, the tag row and the
 * recommendation row, and fetches the tag list. The first tag in that list becomes selected and
 * triggers the first loadOrders and loadRecommendations. Pull-to-refresh, tag taps, a sex choice
 * and EventBus events with code 141 all set page to 1 before calling loadOrders, while load-more
 * calls it with the page left by the last applied response.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.TextView;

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
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;
import com.selmerel.yousheng.view.dialog.DialogHelper;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewWorkFrg extends BaseFragmentV4 {

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which sets rvWork and frl back
     * to null.
     */
    Unbinder binder;
    @BindView(R.id.rv_work)
    RecyclerView rvWork;
    @BindView(R.id.frl)
    FunRefreshLayout frl;
    /**
     * workAdapter feeds the main order list; hotAdapter feeds the horizontal recommendation row
     * built in initSubViews.
     */
    BaseQuickAdapter<User, BaseViewHolder> workAdapter, hotAdapter;
    /**
     * Id of the selected tag, sent with both the order and the recommendation requests; it stays 0
     * until the tag list arrives with at least one tag.
     */
    int tagId = 0;
    /**
     * Tag list from getOrderTags; the tag row is given this list, so the choose flag set on its
     * first entry shows in that row.
     */
    List<Tag> tags;
    /**
     * Adapter position of the selected tag, used to clear its choose flag when another tag is
     * tapped.
     */
    int tagIndex;
    /**
     * Cursor read from each applied order response and sent back with the next order request.
     */
    long lastId;
    /**
     * page is the next page to request: every reset sets it to 1, and it advances only when a full
     * page of pageSize users arrives.
     */
    int page = 1, pageSize = 10;
    /**
     * Counts order requests; only the response to the latest one is applied.
     */
    int orderRequestSeq;
    /**
     * Raw string from the sex dialog, passed unchanged to getOrderList; it is null until the user
     * picks a value.
     */
    String sexFilter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_new_work, null);
        binder = ButterKnife.bind(this, rootView);
        // Subscribes onMessage; onDestroyView unregisters it, so a view created again can register
        // again.
        EventBus.getDefault().register(this);
        workAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_work) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_desc, item.serviceText);
                ImageLoader.getInstance().loadAuto(item.levelUrl, (ImageView) helper.getView(R.id.iv_level));
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), (ImageView) helper.getView(R.id.iv_icon));
                helper.setImageResource(R.id.iv_sex, item.isMan() ? R.drawable.ic_sex_man1 : R.drawable.ic_sex_wuman1);
                helper.setText(R.id.tv_price, item.price);
                helper.addOnClickListener(new int[]{R.id.iv_icon});
                // Only users with a non-zero room id get a visible, clickable home icon; setGone
                // with false hides the icon for the others.
                if (item.getRoomId() != 0) {
                    helper.addOnClickListener(new int[]{R.id.iv_home});
                    helper.setGone(R.id.iv_home, true);
                } else {
                    helper.setGone(R.id.iv_home, false);
                }
                // Each bind gives the row's nested tag list a new horizontal adapter and layout
                // manager, so a recycled row shows only the current user's tags.
                RecyclerView onlineTagList = helper.getView(R.id.rv_tag);
                BaseQuickAdapter onlineTagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_online_tag) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                        // The drawable is mutated before each tag's colour is set, so rows do not
                        // share the colour of the last tag bound.
                        GradientDrawable bg = (GradientDrawable) hostActivity.getResources().getDrawable(R.drawable.bg_ff0096_sk_r_22).mutate();
                        // The tag item layout also holds sex and age views; this list hides both
                        // and shows only the tag name.
                        helper.setGone(R.id.iv_sex, false);
                        helper.setGone(R.id.tv_age, false);
                        helper.setText(R.id.tv_tag, item.tagName);
                        // Color.parseColor throws on a null or unparseable tagColor, and the empty
                        // catch then leaves that tag with the stroke, text colour and background
                        // from its layout.
                        try {
                            bg.setStroke(ToastUtils.getDimen(R.dimen.size_px_1_w750), Color.parseColor(item.tagColor));
                            helper.setTextColor(R.id.tv_tag, Color.parseColor(item.tagColor));
                            helper.getView(R.id.ll_bg).setBackground(bg);
                        } catch (Exception e) {
                        }
                    }
                };
                LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                onlineTagList.setLayoutManager(layoutManager);
                onlineTagList.setAdapter(onlineTagAdapter);
                // Copying into a new list means the nested adapter always gets a list, which is
                // empty when tagNames is null.
                List<Tag> list = new ArrayList<>();
                List<Tag> tags = item.tagNames;
                if (tags != null) {
                    list.addAll(tags);
                }
                onlineTagAdapter.setNewData(list);
            }
        };
        workAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_home) {
                    // Only rows whose user has a room id register iv_home for clicks, so roomId is
                    // non-zero here.
                    int roomId = workAdapter.getItem(position).getRoomId();
                    RoomManager.getInstance().joinRoom(hostActivity, roomId);
                } else if (view.getId() == R.id.iv_icon) {
                    // Opens the profile of the tapped user and passes the signed-in user's id as
                    // the second argument.
                    UserInfoAct.startWithUidAndDuUser(workAdapter.getItem(position).userId, User.get().getId(), hostActivity);
                }
            }
        });
        workAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = workAdapter.getItem(position);
                // A tap anywhere else on the row opens a chat with that user.
                FunChatAct.start(hostActivity, user.userId, user.getNickname(), "背包");
            }
        });
        rvWork.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvWork.setAdapter(workAdapter);
        //添加空页面
        View emptyView = View.inflate(hostActivity, R.layout.view_empty, null);
        // The adapter shows this view whenever its data is empty, for example when a refresh
        // returns no users.
        workAdapter.setEmptyView(emptyView);
        initSubViews();
        frl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 1 makes loadOrders replace the list instead of appending to it.
                page = 1;
                loadOrders();
            }
        });
        workAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is not changed here because the last full page already moved it to the next
                // page.
                loadOrders();
            }
        }, rvWork);
        workAdapter.setEnableLoadMore(true);
        return rootView;
    }

    /**
     * Sets up the sex picker, the tag row and the recommendation row from views inside rootView,
     * then requests the order tags; no orders or recommendations load until that response brings
     * at least one tag.
     */
    private void initSubViews() {
        View onlineTitleBar = rootView;
        RecyclerView typeList = onlineTitleBar.findViewById(R.id.rv_type);
        RecyclerView hotList = onlineTitleBar.findViewById(R.id.rv_hot);
        final TextView sexView = onlineTitleBar.findViewById(R.id.tv_sex);
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSexDialog();
            }

            private void showSexDialog() {
                DialogHelper.showSexChoice(hostActivity, new MenuHelper.StringCallback() {
                    @Override
                    public void onResult(String s) {
                        // A dialog value of 0 or 1 gets its own label, and any other value gets
                        // the third label; the raw string becomes sexFilter either way.
                        if (TextUtils.equals("0", s)) {
                            sexView.setText("不限男女");
                        } else if (TextUtils.equals("1", s)) {
                            sexView.setText("男生");
                        } else {
                            sexView.setText("女生");
                        }
                        sexFilter = s;
                        page = 1;
                        loadOrders();
                    }
                });
            }
        });
        typeList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        final BaseQuickAdapter tagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_room_tag) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                TextView tv = (TextView) helper.itemView;
                tv.setText(item.getTagName());
                // choose marks the one selected tag, which is drawn with the highlighted
                // background and text colour.
                if (item.choose) {
                    tv.setBackgroundResource(R.drawable.bg_ff0096_sk_r_22);
                    tv.setTextColor(ToastUtils.getColor(R.color.color_FF0096));
                } else {
                    tv.setTextColor(ToastUtils.getColor(R.color.color_999));
                    tv.setBackgroundResource(R.drawable.bg_999_sk_r_22);
                }
            }
        };
        typeList.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((Tag) tagAdapter.getItem(tagIndex)).choose = false;
                tagAdapter.notifyItemChanged(tagIndex);
                ((Tag) tagAdapter.getItem(position)).choose = true;
                tagAdapter.notifyItemChanged(position);
                // The old flag is cleared before the new one is set, so tapping the tag that is
                // already selected leaves it selected; for example, with tagIndex 0, a tap on
                // position 2 clears item 0, marks item 2 and sets tagIndex to 2.
                tagIndex = position;
                tagId = ((Tag) tagAdapter.getItem(position)).id;
                page = 1;
                // A new tag reloads both lists from page 1, and the sequence check in loadOrders
                // drops any order reply still pending for the old tag.
                loadOrders();
                loadRecommendations();
            }
        });
        //推荐列表
        hotList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        hotAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_work_hot) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                ImageLoader.getInstance().loadAuto(item.levelUrl, (ImageView) helper.getView(R.id.iv_level));
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), (ImageView) helper.getView(R.id.iv_head));
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_price, item.price);
                // Positions 0 and 1 each get their own background; position 2 and every later one
                // share the third.
                if (helper.getAdapterPosition() == 0) {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.ic_work_hot_bg1);
                } else if (helper.getAdapterPosition() == 1) {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.ic_work_hot_bg2);
                } else {
                    helper.setBackgroundRes(R.id.ll_bg, R.drawable.ic_work_hot_bg3);
                }
                // The room icon is shown and clickable only for users with a room id; setVisible
                // with false keeps the icon's space in the row.
                if (item.getRoomId() != 0) {
                    helper.setVisible(R.id.iv_line, true);
                    helper.addOnClickListener(new int[]{R.id.iv_line});
                } else {
                    helper.setVisible(R.id.iv_line, false);
                }
                helper.addOnClickListener(new int[]{R.id.iv_head});
            }
        };
        hotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_line) {
                    int roomId = hotAdapter.getItem(position).getRoomId();
                    RoomManager.getInstance().joinRoom(hostActivity, roomId);
                } else if (view.getId() == R.id.iv_head) {
                    UserInfoAct.startWithUidAndDuUser(hotAdapter.getItem(position).userId, User.get().getId(), hostActivity);
                }
            }
        });
        hotList.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = (User) adapter.getItem(position);
                FunChatAct.start(hostActivity, user.userId, user.getNickname(), "背包");
            }
        });

        ServerApi.getInstance().getOrderTags(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject obj) {
                tags = new Gson().fromJson(obj.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                // With a null or empty tag list, nothing is selected and no orders or
                // recommendations are requested.
                if (tags != null && tags.size() > 0) {
                    tags.get(0).choose = true;
                    tagIndex = 0;
                    tagId = tags.get(0).id;
                    loadOrders();
                    loadRecommendations();
                }
                // The row is filled after the first tag's choose flag is set, so that tag is drawn
                // highlighted.
                tagAdapter.setNewData(tags);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, order callbacks that arrive late find frl set to null.
        binder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        // Only code 141 is handled, and it reloads the order list from page 1; other codes are
        // ignored.
        switch (event.getCode()) {
            case 141:
                page = 1;
                loadOrders();
                break;
        }
    }

    private void loadRecommendations() {
        // Replaces the whole recommendation row with the list returned for the current tagId.
        ServerApi.getInstance().getRecommendationOrderList(tagId, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject obj) {
                List<User> users = new Gson().fromJson(obj.get("recommendationList"), new TypeToken<List<User>>() {
                }.getType());
                hotAdapter.setNewData(users);
            }
        });
    }

    /**
     * Requests one page for the current page, lastId, tagId and sexFilter. Overlapping calls share
     * these fields, so only the response to the latest call is applied.
     */
    public void loadOrders() {
        // Each call takes the next sequence number, and a reply whose number is no longer the
        // latest is ignored in both callbacks; for example, if a new tag is tapped while the old
        // tag's page 1 is loading, the old reply (seq 1) is dropped once the new call holds seq 2.
        final int requestSeq = ++orderRequestSeq;
        ServerApi.getInstance().getOrderList(page, pageSize, lastId, tagId, sexFilter, new ResponseCallback() {

            // Set by onDataReceived and read by onFinished; if onDataReceived did not run first,
            // it is still false and onFinished ends load-more.
            boolean hasMore = false;

            @Override
            public void onDataReceived(JsonObject obj) {
                if (requestSeq != orderRequestSeq) {
                    return;
                }
                // lastId is updated from every applied response, including page 1 responses.
                lastId = obj.get("lastId").getAsLong();
                List<User> users = new Gson().fromJson(obj.get("orderList"), new TypeToken<List<User>>() {
                }.getType());
                if (page == 1) {
                    workAdapter.setNewData(users);
                } else {
                    workAdapter.addData((Collection<User>) users);
                }
                // A short page ends paging and a full page moves page on; with pageSize 10, 10
                // users on page 1 set page to 2 and keep load-more on, while 7 users leave page at
                // 1 and end it.
                if (users.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {
                if (requestSeq != orderRequestSeq) {
                    return;
                }
                // frl is null once onDestroyView has unbound the views.
                if (frl != null) {
                    frl.setRefreshing(false);
                }
                // loadMoreEnd(false) tells the adapter there are no more pages; loadMoreComplete
                // lets the next scroll to the end request the next page.
                if (!hasMore) {
                    workAdapter.loadMoreEnd(false);
                } else {
                    workAdapter.loadMoreComplete();
                }
                hasMore = false;
            }
        });
    }
}
