/*
 * Shows a paged, pull-to-refresh list of chat rooms for one tag id, read from the arguments set by
 * newInstance. When the tag id is 0 it also shows a header with a banner carousel, hot and
 * recommended room strips and three shortcut icons. onCreateView builds the adapters and
 * listeners, then calls refresh, which resets page to 1 and runs loadRooms; each load-more request
 * calls loadRooms again with the current page. loadBanners fills the shared banners list, from the
 * server or from a saved copy, before setupBanner builds the pager. A MsgEvent with code 121
 * triggers a refresh, and onDestroyView stops the scroll timer, unbinds the views and leaves the
 * EventBus.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.BaseFragmentV4;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.model.Banner;
import com.selmerel.yousheng.model.RoomInfo;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.NetworkUtil;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;
import com.selmerel.yousheng.view.popup.MenuHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class RoomListFrg extends BaseFragmentV4 {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    FunRefreshLayout srlList;
    @BindView(R.id.iv_error)
    ImageView ivError;
    @BindView(R.id.iv_error2)
    ImageView ivError2;

    /**
     * Category filter sent to getRoomList. A value of 0 also turns on the header, makes
     * pull-to-refresh reload the hot strips, and selects ivError2 instead of ivError for the
     * empty-list image.
     */
    private int tagId;
    protected Unbinder unbinder;
    /**
     * Next page to request, starting at 1. loadRooms advances it only after a full page arrives,
     * and refresh sets it back to 1.
     */
    int page = 1;
    int pageSize = 10;
    int pageOffset = 0;
    BaseQuickAdapter<RoomInfo, BaseViewHolder> roomAdapter;//房间列表


    /**
     * Stores the tag id under "tag_id" so that onCreateView can read it back. If the fragment has
     * no arguments bundle, tagId stays 0 and the fragment acts as the header tab.
     */
    public static RoomListFrg newInstance(int tagId) {
        RoomListFrg frg = new RoomListFrg();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_id", tagId);
        frg.setArguments(bundle);
        return frg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            tagId = getArguments().getInt("tag_id");
        }
        rootView = View.inflate(hostActivity, R.layout.act_room_list, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so onMessage receives events only
        // while the view exists.
        EventBus.getDefault().register(this);

        roomAdapter = new BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.item_room) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, RoomInfo item) {
                ImageLoader.getInstance().loadRoundedWithError(item.getAvatarUrl(), (ImageView) helper.getView(R.id.iv_icon), ToastUtils.getDimen(R.dimen.size_px_360_w750), ImageLoader.getErrorImage());
                helper.setGone(R.id.tv_tag, !TextUtils.isEmpty(item.tagNames));
                helper.setText(R.id.tv_tag, item.tagNames);
                Drawable bg = hostActivity.getResources().getDrawable(R.drawable.icon_home_item_tag_bg);
                helper.getView(R.id.tv_tag).setBackground(bg);

                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_admin, String.format("%s", item.getNickname()));
                helper.setText(R.id.tv_id, String.format("ID：%s", item.showId));
                helper.setText(R.id.tv_fire, item.hots);
                // setGone shows the view when its flag is true and removes it otherwise. So the
                // lock icon appears only for locked rooms, the 1v1 label only when privateState is
                // 1, and the tag label only when tagNames is non-empty.
                helper.setGone(R.id.iv_lock, item.isLock());
                helper.setGone(R.id.tv_1v1, item.privateState == 1);
            }
        };
        // Animations replay on every bind, not only the first one. The load-more callback fires
        // when five items remain before the end of the list.
        roomAdapter.openLoadAnimation(1);
        roomAdapter.isFirstOnly(false);
        roomAdapter.setPreLoadNumber(5);

        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A locked room asks for a password first, unless it is the room the user is
                // already in; that room is joined directly.
                RoomInfo room = roomAdapter.getItem(position);
                //加锁且不是当前所在的房间时需要输入密码
                if (room.isLock() && room.getId() != User.get().getRoomId()) {
                    RoomManager.getInstance().showPasswordDialog(hostActivity, roomAdapter.getItem(position).getId());
                } else {
                    RoomManager.getInstance().joinRoom(hostActivity, roomAdapter.getItem(position).getId());
                }
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvList.setAdapter(roomAdapter);
        // Pull-to-refresh reloads page one. On the tag-0 tab it also reloads the hot and
        // recommended strips, but not the banners.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                if (tagId == 0){
                    loadHotRooms();
                }
            }
        });
        // Load-more requests whatever page loadRooms left in the field after the last full page.
        roomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRooms();
            }
        }, rvList);
        roomAdapter.setEnableLoadMore(true);
        if (tagId == 0){
            // The header exists only on the tag-0 tab. Its views are kept in fields because
            // loadBanners and loadHotRooms fill them later. In audit mode the row holding the
            // three shortcut icons is hidden.
            View topView = View.inflate(hostActivity, R.layout.view_home_hot, null);
            bannerPager = topView.findViewById(R.id.vp_banner);
            hotLayout = topView.findViewById(R.id.ll_hot);
            recommendLayout = topView.findViewById(R.id.ll_recom);
            recommendList = topView.findViewById(R.id.rv_recom);
            hotList = topView.findViewById(R.id.rv_hot);
            ImageView topIv = topView.findViewById(R.id.iv_home_top);
            ImageView noticeIv = topView.findViewById(R.id.iv_home_nitice);
            ImageView lifeIv = topView.findViewById(R.id.iv_home_life);
            ImageView webpIv = topView.findViewById(R.id.webp_icon);
            Glide.with(getActivity()).load(R.mipmap.ic_matching).into(webpIv);
            ImageLoader.getInstance().loadResourceRounded(R.drawable.ic_home_top, topIv, ToastUtils.getDimen(R.dimen.size_px_24_w750));
            ImageLoader.getInstance().loadResourceRounded(R.drawable.ic_home_notice, noticeIv, ToastUtils.getDimen(R.dimen.size_px_24_w750));
            ImageLoader.getInstance().loadResourceRounded(R.drawable.ic_home_life, lifeIv, ToastUtils.getDimen(R.dimen.size_px_24_w750));
            topIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebAct.start(hostActivity, ToastUtils.getString(R.string.phb), AppConfig.get().phbUrl());
                }
            });
            noticeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuHelper.getInstance().showNumberWindow(hostActivity,0, 1, "");
                }
            });
            lifeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebAct.start(hostActivity, "活动", ServerApi.homeActUrl);
                }
            });
            if (ToastUtils.getInstance().auditMode)
                ((ViewGroup)topIv.getParent()).setVisibility(View.GONE);

            // Banners are requested once here, and loadBanners also requests the hot strips. The
            // header is then placed above the room items.
            loadBanners();

            roomAdapter.addHeaderView(topView);
        }
        // The first room page is requested only after every listener and the header are in place.
        refresh();
        return rootView;
    }

    List<Banner> banners = new ArrayList<>();
    /**
     * Moves the banner forward one page. onPageSelected posts it again after three seconds, which
     * keeps the carousel turning.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bannerPager != null)
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
        }
    };

    ViewPager bannerPager;
    LinearLayout hotLayout;
    LinearLayout recommendLayout;
    RecyclerView recommendList;
    RecyclerView hotList;

    //banner
    public void loadBanners() {
        ServerApi.getInstance().getBanners(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                // The server list replaces the shared banners list. The raw JSON is saved under
                // "home_banner" only when that list has items, so an empty reply never overwrites
                // a saved copy.
                List<Banner> banners = new Gson().fromJson(data.get("banners"), new TypeToken<List<Banner>>() {
                }.getType());
                RoomListFrg.this.banners.clear();
                RoomListFrg.this.banners.addAll(banners);
                //缓存
                if (!RoomListFrg.this.banners.isEmpty())
                    PrefsManager.getInstance().putString("home_banner", data.get("banners").toString());
            }

            // Runs after the request whether or not data arrived. Here banners means the field,
            // because the local of the same name belongs to onDataReceived. If the field is still
            // empty, the saved JSON is parsed instead, and a null parse result leaves it empty.
            @Override
            public void onFinished() {
                //如果没有数据，使用缓存数据
                if (banners.isEmpty()) {
                    //读取缓存
                    String json = PrefsManager.getInstance().getString("home_banner");
                    List<Banner> cache = new Gson().fromJson(json, new TypeToken<List<Banner>>() {
                    }.getType());
                    RoomListFrg.this.banners.clear();
                    if (cache != null)
                        RoomListFrg.this.banners.addAll(cache);
                }
                //有轮播图的话，开始轮播效果
                if (banners.isEmpty()) {
                    // With no banners the pager is hidden; otherwise setupBanner builds it. The
                    // code relies on bannerPager being set, and onCreateView sets it and calls
                    // this method only when tagId is 0.
                    bannerPager.setVisibility(View.GONE);
                } else {
                    bannerPager.setVisibility(View.VISIBLE);
                    bannerPager.setPageMargin(ToastUtils.getDimen(R.dimen.size_px_24_w750));
                    setupBanner();
                }
            }
        });
        loadHotRooms();
    }

    /**
     * Fetches "hots" and "recommends" in one request. Each list gets a new horizontal adapter, and
     * each section is hidden when its list is null or empty. Clicking an item joins that room
     * directly, with no password check, unlike the main list.
     */
    private void loadHotRooms() {
        ServerApi.getInstance().getRecommendRoomList(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject asJsonObject) {
                List<RoomInfo> hotRooms = new Gson().fromJson(asJsonObject.get("hots"), new TypeToken<List<RoomInfo>>() {
                }.getType());
                if (hotRooms != null && !hotRooms.isEmpty())
                    hotLayout.setVisibility(View.VISIBLE);
                else
                    hotLayout.setVisibility(View.GONE);
                BaseQuickAdapter<RoomInfo, BaseViewHolder> hotAdapter = new BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.item_hot_room, hotRooms) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, RoomInfo item) {
                        helper.setText(R.id.tv_name, item.getName());
                        ImageLoader.getInstance().loadRounded(item.getAvatarUrl(), (ImageView) helper.getView(R.id.iv_icon), ToastUtils.getDimen(R.dimen.size_px_32_w750));
                        ((TextView)helper.getView(R.id.tv_tag)).setText(item.tagNames);
                        Drawable bg = hostActivity.getResources().getDrawable(R.drawable.icon_home_item_tag_bg);
                        helper.getView(R.id.tv_tag).setBackground(bg);
                    }
                };
                hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        RoomManager.getInstance().joinRoom(hostActivity, hotRooms.get(position).getId());
                    }
                });
                LinearLayoutManager hotManager = new LinearLayoutManager(hostActivity);
                hotManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                hotList.setLayoutManager(hotManager);
                hotList.setAdapter(hotAdapter);
                List<RoomInfo> recommendRooms = new Gson().fromJson(asJsonObject.get("recommends"), new TypeToken<List<RoomInfo>>() {}.getType());
                if (recommendRooms != null && !recommendRooms.isEmpty())
                    recommendLayout.setVisibility(View.VISIBLE);
                else
                    recommendLayout.setVisibility(View.GONE);
                BaseQuickAdapter<RoomInfo, BaseViewHolder> recommendAdapter = new BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.item_hot_room, recommendRooms) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, RoomInfo item) {
                        helper.setText(R.id.tv_name, item.getName());
                        ImageLoader.getInstance().loadRounded(item.getAvatarUrl(), (ImageView) helper.getView(R.id.iv_icon), ToastUtils.getDimen(R.dimen.size_px_32_w750));
                        ((TextView)helper.getView(R.id.tv_tag)).setText(item.tagNames);
                        // The recommended strip differs from the hot strip only in its tag
                        // background.
                        Drawable bg = hostActivity.getResources().getDrawable(R.drawable.bg_room_tag_hot);
                        helper.getView(R.id.tv_tag).setBackground(bg);
                    }
                };
                recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        RoomManager.getInstance().joinRoom(hostActivity, recommendRooms.get(position).getId());
                    }
                });
                LinearLayoutManager recommendManager = new LinearLayoutManager(hostActivity);
                recommendManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recommendList.setLayoutManager(recommendManager);
                recommendList.setAdapter(recommendAdapter);
            }
        });
    }

    /**
     * In audit mode the pager holds one fixed local image and no auto-scroll listener is attached.
     * Otherwise it shows the banners list as an endless loop.
     */
    private void setupBanner() {

        //用静态图片展示
        if (ToastUtils.getInstance().auditMode) {
            //显示一张banner
            bannerPager.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    return view == o;
                }

                @Override
                public int getCount() {
                    return 1;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {

                    View itemView = View.inflate(hostActivity, R.layout.view_banner_item, null);
                    container.addView(itemView);
                    ImageView bannerIv = itemView.findViewById(R.id.iv_banner);
                    ImageLoader.getInstance().loadResourceRounded(R.drawable.ic_banner, bannerIv, ToastUtils.getDimen(R.dimen.size_px_24_w750));
                    return itemView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
        } else {
            bannerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    // The count is effectively endless so the user can swipe either way. Each
                    // position maps to a banner through position modulo banners.size(), which
                    // needs a non-empty list; loadBanners checks this before calling.
                    return Integer.MAX_VALUE;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                    return view == o;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    View itemView = View.inflate(hostActivity, R.layout.view_banner_item, null);
                    container.addView(itemView);
                    ImageView bannerIv = itemView.findViewById(R.id.iv_banner);
                    Banner banner = banners.get(position % banners.size());
                    ImageLoader.getInstance().loadRoundedWithError(banner.getBannerUrl(), bannerIv, ToastUtils.getDimen(R.dimen.size_px_24_w750), R.drawable.bg_banner_load_error);
                    bannerIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A banner without a redirect URL does nothing when tapped.
                            if (!TextUtils.isEmpty(banner.getRedirectUrl())) {
                                WebAct.start(hostActivity, banner.getBannerDesc(), banner.getRedirectUrl());
                            }
                        }
                    });
                    return itemView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }

            });

            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                // The pending task is removed before a new one is posted. This keeps at most one
                // timer queued, whether the page changed by a swipe or by the timer itself.
                @Override
                public void onPageSelected(int i) {
                    //在调用下一页之前要把先把之前的那个删掉，要不然会执行多次
                    x.task().removeCallbacks(autoScrollTask);
                    //设置定时的任务
                    x.task().postDelayed(autoScrollTask, 3 * 1000);

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Starting at size times 10000 lands on banner 0 and leaves room to swipe backwards.
            // With 3 banners the pager opens at 30000, and 30000 % 3 is 0. The jump selects a new
            // page, so onPageSelected fires and starts the timer.
            bannerPager.setCurrentItem(banners.size() * 10000, false);
        }
    }

    /**
     * 处理事件
     */
    public MenuHelper.ActionListener listener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer is posted on x.task() rather than on a view, so it is not cancelled
        // along with the view tree.
        x.task().removeCallbacks(autoScrollTask);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Resetting page also makes any pending response for a later page stale, so only the page-one
     * result is shown.
     */
    public void refresh() {
        page = 1;
        loadRooms();
    }

    private void loadRooms() {
        // The page is captured so the callback can tell whether refresh or another load changed
        // page in the meantime.
        final int requestPage = page;
        ServerApi.getInstance().getRoomList(tagId, 1, requestPage, pageSize, new ResponseCallback() {
            boolean hasMore = false;
            // Set when the page moved on while this request was pending; its result is dropped.
            boolean stale = false;

            @Override
            public void onDataReceived(JsonObject data) {
                if (requestPage != page) {
                    stale = true;
                    return;
                }
                JsonObject asJsonObject = data.getAsJsonObject("pageInfo");
                List<RoomInfo> rooms = new Gson().fromJson(asJsonObject.get("list"), new TypeToken<List<RoomInfo>>() {
                }.getType());
                // Page one replaces the list; later pages are appended.
                if (page == 1) {
                    roomAdapter.setNewData(rooms);
                } else {
                    roomAdapter.addData(rooms);
                }
                // With pageSize 10, a full page of 10 advances page by one and keeps load-more
                // open. A reply of 7 rooms means the end was reached, and page stays where it is.
                if (rooms.size() < pageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    page++;
                }
            }

            @Override
            public void onFinished() {
                // A stale response leaves the UI to the newer request. A null srlList means the
                // views were already unbound.
                if (stale || srlList == null)
                    return;
                srlList.setRefreshing(false);
                // When listener is set, it is told about each finished load with an empty string.
                if (listener != null) {
                    listener.onResult("");
                }
                // loadMoreEnd(false) marks the list as finished and shows the end footer.
                // loadMoreComplete lets the next scroll request more.
                if (!hasMore) {
                    roomAdapter.loadMoreEnd(false);
                } else {
                    roomAdapter.loadMoreComplete();
                }
                hasMore = false;
                // An empty list shows an error image: one picture when there is no connection,
                // another otherwise. Tag 0 uses ivError2 and other tags use ivError. When there
                // are any items, both images are hidden.
                if (roomAdapter.getData().isEmpty()) {
                    if (!NetworkUtil.isConnected()) {
                        (tagId != 0 ? ivError : ivError2).setImageResource(R.drawable.ic_load_list_error4);
                    } else {
                        (tagId != 0 ? ivError : ivError2).setImageResource(R.drawable.ic_load_list_error2);
                    }
                    if (tagId != 0) {
                        ivError.setVisibility(View.VISIBLE);
                    } else {
                        ivError2.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivError.setVisibility(View.GONE);
                    ivError2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MsgEvent event) {
        // Code 121 reloads the list from page one; other codes are ignored.
        switch (event.getCode()) {
            case 121:
                refresh();
                break;
        }
    }
}
