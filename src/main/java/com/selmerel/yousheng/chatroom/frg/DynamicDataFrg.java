/*
 * Shows a paged feed of one user's posts, each with text, a picture grid or a video cover, like
 * and comment counts, and follow and delete controls. newInstance stores a user id under "type".
 * onCreateView builds the row adapter, wires its click, load-more and pull-to-refresh handlers,
 * and calls loadData. loadData picks the own-posts or the other-user endpoint by whether that id
 * matches the signed-in user. Both endpoints share the page counter. Pull-to-refresh and an event
 * with code 140 set it back to 1 before reloading, and load-more reuses whatever value the last
 * reply left.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.BigImgAct;
import com.selmerel.yousheng.chatroom.LifeInifoAct;
import com.selmerel.yousheng.chatroom.UserInfoAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.utils.VideoUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicDataFrg extends BaseFragmentV4 {
    @BindView(R.id.rv_life)
    RecyclerView rvLife;
    @BindView(R.id.frl)
    FunRefreshLayout frl;
    @BindView(R.id.iv_dynamic_frg)
    ImageView iv_dynamic_frg;
    /**
     * Holds the feed rows; listener parameters named adapter shadow this field, which is why the
     * handlers below reach it through DynamicDataFrg.this.
     */
    BaseQuickAdapter<User, BaseViewHolder> adapter;
    /**
     * Next page to request, starting at 1; only a reply with a full page increments it.
     */
    int page = 1;
    int pageSize = 10;
    long lastId;
    private String dataType;

    /**
     * The id passed here is compared with the signed-in user's id on every load to choose the
     * endpoint.
     */
    public static DynamicDataFrg newInstance(String type) {
        DynamicDataFrg f = new DynamicDataFrg();
        Bundle b = new Bundle();
        b.putString("type", type);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.peronal_data, null);
        // Binding must happen before the adapter setup below, which uses rvLife and frl.
        ButterKnife.bind(this, rootView);
        // convert runs each time a recycled row is bound, so every branch sets both the shown and
        // the hidden state of the views it touches.
        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_life) {

            @Override
            protected void convert(@NonNull final BaseViewHolder helper, final User item) {
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_time, item.createTime);
                helper.setText(R.id.tv_desc, item.dynamic);
                helper.addOnClickListener(new int[]{R.id.iv_like, R.id.iv_icon});
                // The author check compares the post's userId with the signed-in user's id from
                // User.get().
                if (TextUtils.equals(item.userId, com.selmerel.yousheng.model.User.get().getId())) {
                    // only the author's own entries get a clickable delete button
                    helper.addOnClickListener(new int[]{R.id.tv_del});
                    helper.setVisible(R.id.tv_del, true);
                } else {
                    helper.setVisible(R.id.tv_del, false);
                }
                // Follow is offered only on other users' posts whose concernState is not 1.
                if (item.concernState != 1 && !TextUtils.equals(item.userId, com.selmerel.yousheng.model.User.get().getId())) {
                    helper.setVisible(R.id.ll_follow, true);
                } else {
                    helper.setVisible(R.id.ll_follow, false);
                }
                ImageLoader.getInstance().loadAuto(item.levelUrl, (ImageView) helper.getView(R.id.iv_level)
                );
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), (ImageView) helper.getView(R.id.iv_icon));
                int resourceType = item.resourceType;
                if (resourceType == 1) {
                    helper.setGone(R.id.rv_pic, true);
                    helper.setGone(R.id.fl_video, false);
                    // The picture grid gets a new adapter and layout manager on every bind of the
                    // row.
                    RecyclerView rv = (RecyclerView) helper.getView(R.id.rv_pic);
                    final List<String> pics = item.getPics();
                    // This local adapter shadows the feed adapter field inside this block.
                    BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, String item) {
                            ImageLoader.getInstance().loadRoundedWithError(item, (ImageView) helper.getView(R.id.iv_pic), ToastUtils.getDimen(R.dimen.size_px_16_w750), R.drawable.ic_load_error);
                        }
                    };
                    // Three columns, so five pictures fill one row of three and a second row of
                    // two.
                    rv.setLayoutManager(new GridLayoutManager(hostActivity, 3));
                    rv.setAdapter(adapter);
                    adapter.setNewData(pics);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Opens the full-size viewer on the whole picture list, starting at
                            // the tapped index.
                            BigImgAct.start(hostActivity, (ArrayList<String>) pics, position);
                        }
                    });
                } else if (resourceType == 2) {
                    helper.setGone(R.id.rv_pic, false);
                    helper.setGone(R.id.fl_video, true);
                    // The cover image falls back to resource1 when the post has no coverUrl.
                    ImageLoader.getInstance().loadRounded(item.coverUrl == null ? item.resource1 : item.coverUrl, (ImageView) helper.getView(R.id.iv_video), ToastUtils.getDimen(R.dimen.size_px_32_w750));
                    helper.getView(R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoUtils.playVideo(item.resource1);
                        }
                    });
                }
                // Runs after the type branch, so a post without resource1 hides both media areas
                // even when resourceType is 1 or 2.
                if (item.resource1 == null) {
                    helper.setGone(R.id.rv_pic, false);
                    helper.setGone(R.id.fl_video, false);
                }
                // Prefixing "" makes the count a CharSequence, so this text overload is used
                // instead of the one taking a string resource id.
                helper.setText(R.id.tv_like, "" + item.likeCounts);
                helper.setText(R.id.tv_text, "" + item.commentCounts);
                helper.setImageResource(R.id.iv_like, item.likeState == 1 ? R.drawable.ic_like_foc : R.drawable.ic_like_nor);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The listener's adapter parameter shadows the field, so the row is read from the
                // fragment's adapter.
                final User item = DynamicDataFrg.this.adapter.getItem(position);
                if (view.getId() == R.id.iv_like) {
                    // The like state and count change locally without waiting for the server,
                    // whose reply is ignored through the null callback. A liked post with 8 likes
                    // becomes unliked with 7.
                    if (item.likeState == 1) {
                        ServerApi.getInstance().likeOrUnlikeDynamic(false, item.getId(), null);
                        item.likeState = 0;
                        item.likeCounts--;
                    } else {
                        ServerApi.getInstance().likeOrUnlikeDynamic(true, item.getId(), null);
                        item.likeState = 1;
                        item.likeCounts++;
                    }
                    // Rebinds only this row to show the new icon and count.
                    DynamicDataFrg.this.adapter.notifyItemChanged(position);
                } else if (view.getId() == R.id.iv_icon) {
                    // Opens the post author's profile, passing the signed-in user's id as well.
                    UserInfoAct.startWithUidAndDuUser(item.userId, com.selmerel.yousheng.model.User.get().getId(), hostActivity);
                } else if (view.getId() == R.id.tv_del) {
                    // The row is removed only once the server replies, so a request with no reply
                    // leaves the post listed.
                    ServerApi.getInstance().delDynamic(item.getId(), new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            // Removes the deleted entry by its current position, if it is still listed.
                            int index = DynamicDataFrg.this.adapter.getData().indexOf(item);
                            if (index >= 0) {
                                DynamicDataFrg.this.adapter.remove(index);
                            }
                        }
                    });
                }
            }
        });

        // Tapping anywhere else on a row opens the post's detail screen by its id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LifeInifoAct.start(hostActivity, DynamicDataFrg.this.adapter.getItem(position).getId());
            }
        });
        // Load-more calls loadData without touching page, so it asks for the page the last full
        // reply advanced to.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, rvLife);
        adapter.setEnableLoadMore(true);
        rvLife.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvLife.setAdapter(adapter);
        // With a zero change duration, notifyItemChanged after a like redraws the row without a
        // cross-fade.
        rvLife.getItemAnimator().setChangeDuration(0);
        frl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the reply replaces the whole list rather than appending.
                page = 1;
                loadData();
            }
        });
        // First load as soon as the views exist.
        loadData();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        // Only code 140 reloads from page 1; other codes are ignored.
        switch (event.getCode()) {
            case 140:
                page = 1;
                loadData();
        }
    }

    /**
     * Both branches request the current page with pageSize items; "page" also decides replace
     * versus append, and a reply of 10 or more items advances to the next page on load-more.
     */
    public void loadData() {
        // The id is reread on every call; when it is empty or missing, no request is sent.
        dataType = getArguments().getString("type");
        if (!TextUtils.isEmpty(dataType)) {
            // Matching the signed-in user's userId selects the own-posts endpoint; any other id
            // loads that user's public list.
            if (dataType.equals(User.get().userId)) {
                ServerApi.getInstance().getMyDynamicList(dataType, page, pageSize, new ResponseCallback() {
                    // Set in onDataReceived and read in onFinished of the same request, then
                    // reset.
                    boolean hasMore = false;

                    @Override
                    public void onDataReceived(JsonObject data) {
                        lastId = data.get("lastId").getAsLong();
                        List<User> list = new Gson().fromJson(data.get("dynamicList"), new TypeToken<List<User>>() {
                        }.getType());
                        // page still holds this request's page here because it is incremented only
                        // afterwards. A page-2 reply of 10 posts is appended and moves page to 3.
                        // A reply of 6 posts is appended and leaves page at 2.
                        if (page == 1) {
                            DynamicDataFrg.this.adapter.setNewData(list);
                        } else {
                            DynamicDataFrg.this.adapter.addData((Collection<User>) list);
                        }
                        if (list.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            page++;
                        }
                    }

                    @Override
                    public void onFinished() {
                        // The empty-state image shows only when the list ends up with no rows.
                        if (DynamicDataFrg.this.adapter != null && DynamicDataFrg.this.adapter.getItemCount() != 0) {
                            iv_dynamic_frg.setVisibility(View.GONE);
                        } else {
                            iv_dynamic_frg.setVisibility(View.VISIBLE);
                        }
                        // Stops the pull-to-refresh spinner whether or not data arrived.
                        frl.setRefreshing(false);
                        if (!hasMore) {
                            // With no full page, load-more is ended so the adapter stops asking
                            // for further pages.
                            adapter.loadMoreEnd(false);
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Cleared so a later reuse of this callback starts from no-more.
                        hasMore = false;
                    }
                });
            } else {
                // Same reply handling as the own-posts branch, against the other-user endpoint.
                ServerApi.getInstance().getOtherDynamicList(dataType, page, pageSize, new ResponseCallback() {
                    boolean hasMore = false;

                    @Override
                    public void onDataReceived(JsonObject data) {
                        lastId = data.get("lastId").getAsLong();
                        List<User> list = new Gson().fromJson(data.get("dynamicList"), new TypeToken<List<User>>() {
                        }.getType());
                        if (page == 1) {
                            DynamicDataFrg.this.adapter.setNewData(list);
                        } else {
                            DynamicDataFrg.this.adapter.addData((Collection<User>) list);
                        }
                        if (list.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            page++;
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (DynamicDataFrg.this.adapter != null && DynamicDataFrg.this.adapter.getItemCount() != 0) {
                            iv_dynamic_frg.setVisibility(View.GONE);
                        } else {
                            iv_dynamic_frg.setVisibility(View.VISIBLE);
                        }
                        frl.setRefreshing(false);
                        if (!hasMore) {
                            adapter.loadMoreEnd(false);
                        } else {
                            adapter.loadMoreComplete();
                        }
                        hasMore = false;
                    }
                });
            }
        }
    }
}
