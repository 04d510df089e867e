/*
 * Shows a paged feed of posts, each parsed as a User, with pull-to-refresh and load-more. Each row
 * handles like, follow, delete, profile, detail and room-join actions. onCreateView builds the row
 * adapter and its click handlers, then calls loadLifeList. Refresh and MsgEvent 140 both reset
 * page to 1 before loading. loadLifeList shares page, pageSize and lastId with the load-more
 * listener: page 1 sends lastId 0 and replaces the data, while later pages send the previous
 * reply's lastId and append. A full page advances page, and a short page ends load-more.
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
import butterknife.Unbinder;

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
import com.selmerel.yousheng.chatroom.manager.RoomManager;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewLifeFrg extends BaseFragmentV4 {
    Unbinder unbinder;
    @BindView(R.id.rv_life)
    RecyclerView rvLife;
    BaseQuickAdapter<User, BaseViewHolder> adapter;
    @BindView(R.id.frl)
    FunRefreshLayout frl;
    /**
     * Next page to request. It starts at 1, advances only after a full reply, and goes back to 1
     * on refresh or event 140.
     */
    int page = 1;
    /**
     * Also the threshold for more pages: a reply with fewer than 10 posts ends load-more.
     */
    int pageSize = 10;
    /**
     * Cursor taken from the previous reply and sent with every request after page 1.
     */
    long lastId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(hostActivity, R.layout.frg_new_life, null);
        unbinder = ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);

        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_life) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, User item) {
                helper.setText(R.id.tv_name, item.getNickname());
                helper.setText(R.id.tv_time, item.createTime);
                helper.setText(R.id.tv_desc, item.dynamic);
                // The delete button is shown and made clickable only on the current user's own
                // posts.
                if(TextUtils.equals(item.userId, User.get().getId())) {
                    helper.addOnClickListener(R.id.tv_del);
                    helper.setVisible(R.id.tv_del, true);
                } else {
                    helper.setVisible(R.id.tv_del, false);
                }
                // The follow area is hidden on the user's own posts. On other posts it shows the
                // follow text with no background when concernState is not 1, or the followed icon
                // without text when concernState is 1.
                if(item.concernState != 1 && !TextUtils.equals(item.userId, User.get().getId())) {
                    helper.setVisible(R.id.ll_follow, true);
                    helper.setBackgroundRes(R.id.ll_follow, 0);
                    helper.setVisible(R.id.tv_follow, true);
                } else {
                    if(!TextUtils.equals(item.userId, User.get().getId())) {
                        helper.setVisible(R.id.ll_follow, true);
                        helper.setBackgroundRes(R.id.ll_follow, R.drawable.icon_followed);
                        helper.setVisible(R.id.tv_follow, false);
                    } else {
                        helper.setVisible(R.id.ll_follow, false);
                    }

                }
                ImageLoader.getInstance().loadAuto(item.levelUrl, (ImageView) helper.getView(R.id.iv_level));
                ImageLoader.getInstance().loadAuto(item.getPortraitAddress(), (ImageView) helper.getView(R.id.iv_icon));
                helper.setImageResource(R.id.iv_sex, item.isMan()? R.drawable.ic_sex_man1 : R.drawable.ic_sex_wuman1);

                //一张图或多张图
                if(item.resourceType == 1) {
                    helper.setGone(R.id.rv_pic, true);
                    helper.setGone(R.id.fl_video, false);
                    RecyclerView rv_pic = (RecyclerView) helper.getView(R.id.rv_pic);
                    List<String> imgUrlList = item.getPics();
                    BaseQuickAdapter<String, BaseViewHolder> picAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pic) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, String key) {
                            ImageLoader.getInstance().loadRoundedWithError(key, (ImageView) helper.getView(R.id.iv_pic), ToastUtils.getDimen(R.dimen.size_px_16_w750), R.drawable.ic_load_error);
                        }
                    };
                    rv_pic.setLayoutManager(new GridLayoutManager(hostActivity, 3));
                    rv_pic.setAdapter(picAdapter);
                    picAdapter.setNewData(imgUrlList);
                    picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int postion) {
                            BigImgAct.start(hostActivity, (ArrayList) imgUrlList, postion);
                        }
                    });
                } else if(item.resourceType == 2) {
                    helper.setGone(R.id.rv_pic, false);
                    helper.setGone(R.id.fl_video, true);
                    // Type 2 shows the video cover, falling back to resource1 when coverUrl is
                    // null; a tap plays resource1.
                    String imgeUrl =  item.coverUrl == null ? item.resource1 : item.coverUrl;
                    ImageLoader.getInstance().loadRounded(imgeUrl, (ImageView) helper.getView(R.id.iv_video), ToastUtils.getDimen(R.dimen.size_px_32_w750));
                    helper.getView(R.id.fl_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VideoUtils.playVideo(item.resource1);
                        }
                    });
                }
                // A null resource1 hides both media areas even when resourceType is 1 or 2.
                if(item.resource1 == null) {
                    helper.setGone(R.id.rv_pic, false);
                    helper.setGone(R.id.fl_video, false);
                }
                helper.setText(R.id.tv_like, item.likeCounts + "");
                helper.setText(R.id.tv_text, item.commentCounts + "");
                helper.setImageResource(R.id.iv_like, item.likeState == 1? R.drawable.ic_like_foc : R.drawable.ic_like_nor);
                // These child ids are sent to onItemChildClick; tv_del and iv_home are registered
                // only under their own conditions.
                helper.addOnClickListener(R.id.iv_like, R.id.ll_follow, R.id.iv_icon);

                // The room button shows, with a click listener, only when roomId is non-zero.
                if(item.getRoomId() != 0) {
                    helper.addOnClickListener(R.id.iv_home);
                    helper.setGone(R.id.iv_home, true);
                } else {
                    helper.setGone(R.id.iv_home, false);
                }
            }
        };
        // Dispatches on the id of the tapped child view; item is the post at the tapped position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final User item = adapter.getItem(position);
                if(view.getId() == R.id.iv_like) {
                    //喜欢生活圈帖子
                    if(item.likeState == 1) {
                        ServerApi.getInstance().likeOrUnlikeDynamic(false, item.getId(), null);
                        item.likeState = 0;
                        item.likeCounts--;
                    } else {
                        ServerApi.getInstance().likeOrUnlikeDynamic(true, item.getId(), null);
                        item.likeState = 1;
                        item.likeCounts++;
                    }
                    adapter.notifyItemChanged(position);

                } else if(view.getId() == R.id.ll_follow) {
                    //关注
                    if(item.concernState != 1) {
                        ServerApi.getInstance().concernUser(true, item.userId, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject data) {
                                item.concernState = 1;
                                adapter.notifyItemChanged(position);
                            }
                        });
                    } else {
                        ServerApi.getInstance().concernUser(false, item.userId, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject data) {
                                item.concernState = 0;
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                } else if(view.getId() == R.id.iv_icon) {
                    //跳转至用户资料页
                    UserInfoAct.startWithUidAndDuUser(item.userId, User.get().getId(), hostActivity);
                } else if(view.getId() == R.id.tv_del) {
                    //删除
                    ServerApi.getInstance().delDynamic(item.getId(), new ResponseCallback() {
                        @Override
                        public void onDataReceived(JsonObject data) {
                            // Removes the row holding this post, wherever it sits when the reply
                            // comes; nothing is removed if the post is no longer in the list.
                            int index = adapter.getData().indexOf(item);
                            if(index >= 0) {
                                adapter.remove(index);
                            }
                        }
                    });
                } else if(view.getId() == R.id.iv_home) {
                    //进入房间
                    int roomId = adapter.getItem(position).getRoomId();
                    RoomManager.getInstance().joinRoom(hostActivity, roomId);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //跳转至生活圈详情页
                LifeInifoAct.start(hostActivity, adapter.getItem(position).getId());
            }
        });
        // Load-more on rvLife appends the next page using the current page and lastId.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadLifeList();
            }
        }, rvLife);
        adapter.setEnableLoadMore(true);

        rvLife.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvLife.setAdapter(adapter);

        // A zero change duration redraws rows updated by like or follow without a cross-fade.
        rvLife.getItemAnimator().setChangeDuration(0);

        // Resetting page first makes the reply replace the list and marks any pending later-page
        // request as stale.
        frl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadLifeList();
            }
        });

        loadLifeList();

        return rootView;
    }

    /**
     * Runs on the main thread; only code 140 reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        switch (event.getCode()) {
            case 140:
                page = 1;
                loadLifeList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadLifeList() {
        // The page at send time, compared against page when the reply arrives.
        final int requestPage = page;
        ServerApi.getInstance().getDynamicList(page, pageSize, page == 1 ? 0 : lastId,new ResponseCallback() {
            boolean hasMore = false;
            // Set when the page moved on while this request was pending; its result is dropped.
            boolean stale = false;
            @Override
            public void onDataReceived(JsonObject data) {
                // If page moved while this request was pending, for example a refresh reset it
                // from 2 to 1, the result is dropped. onFinished then leaves the spinner and
                // load-more state to the newer request.
                if(requestPage != page) {
                    stale = true;
                    return;
                }
                lastId = data.get("lastId").getAsLong();
                List<User> list = new Gson().fromJson(data.get("dynamicList"),new TypeToken<List<User>>(){}.getType());
                if(page == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData((Collection) list);
                }
                // With pageSize 10, a reply of 10 posts advances page and keeps load-more open; a
                // reply of 7 posts ends it.
                if(list.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {
                // hasMore is true only after a full page arrived in this callback; otherwise
                // load-more is ended.
                if(stale || frl == null) {
                    return;
                }
                frl.setRefreshing(false);
                if(!hasMore) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
                // Puts the flag back to false after each finish.
                hasMore = false;
            }
        });
    }
}
