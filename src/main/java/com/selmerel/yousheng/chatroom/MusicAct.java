/*
 * Runs the room's music player screen: a two-page pager holds the user's own library (index 0) and
 * a shared library (index 1). Parallel arrays indexed by that page number hold each library's
 * list, adapter, next page, more-pages flag and refresh layout, so the indices must stay aligned.
 * loadMusic pages results into musicLists and gives the own library to MusicManager as the
 * playlist while a track is current. MusicManager reports back through EventBus events to
 * onMessageEvent, which refreshes progress and reapplies per-row choose/play flags via
 * initFloatView. The selected tags in MusicManager.musicTags become the tagIds filter through
 * showNotice, and loadTags keeps that selection in step with the server's tag list.
 */
package com.selmerel.yousheng.chatroom;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.view.FunRefreshLayout;
import com.selmerel.yousheng.view.StrokeImageView;
import com.selmerel.yousheng.view.popup.MenuHelper;
import com.selmerel.yousheng.view.popup.MusicTagsEditWindow;
import com.selmerel.yousheng.view.popup.MusicTagsWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;

/**
 * 音乐播放器页面
 */
public class MusicAct extends RoomNoticeAct {

    @BindView(R.id.stab_music)
    SlidingTabLayout stabMusic;
    @BindView(R.id.et_music)
    EditText etMusic;
    @BindView(R.id.vp_music)
    ViewPager vpMusic;
    @BindView(R.id.ll_tag)
    FrameLayout llTag;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_pause)
    ImageView ivPause;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;

    @BindView(R.id.tv_tag_edit)
    TextView tvTagEdit;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    @BindView(R.id.tv_tag_ok)
    TextView tvTagOk;

    @BindView(R.id.rv_tag)
    RecyclerView rvTag;
    @BindView(R.id.ll_tag_list)
    LinearLayout llTagList;
    @BindView(R.id.ll_tag_text)
    LinearLayout llTagText;

    @BindView(R.id.ll_control)
    LinearLayout llControl;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_singer)
    TextView tvSinger;

    @BindView(R.id.tv_time_pre)
    TextView tvTimePre;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.iv_voice_bg)
    ImageView iv_voice_bg;
    @BindView(R.id.vsb_volume)
    SeekBar vsb_volume;

    /**
     * Index 0 is the own library and index 1 the shared library. instantiateItem reads
     * musicAdapters[position], so both adapters must exist before the pager creates its pages.
     */
    BaseQuickAdapter<Music, BaseViewHolder>[] musicAdapters = new BaseQuickAdapter[2];
    BaseQuickAdapter<Tag, BaseViewHolder> tagAdapter;
    /**
     * Snapshot of MusicManager.getCurrentMusic(), taken after each load and on state-change
     * events; initFloatView reads it to draw the control bar and mark rows.
     */
    Music playingMusic;
    /**
     * Backing data for the two adapters. Items are mutated in place (choose, play, down, onDown,
     * press) and those flags alone decide how each row is drawn.
     */
    ArrayList<Music>[] musicLists = new ArrayList[2];
    private boolean tagListExpanded;//标签选择列表是否展开
    int currentTab = 0;//当前显示的音乐列表
    /**
     * Next page to request for each library. It is reset to 1 on pull-to-refresh, on a text change
     * and on tag confirmation, and advanced only after a full page arrives.
     */
    private int[] pageNumbers = new int[]{1, 1};//当前页数
    /**
     * A response shorter than this ends paging. With 20, a 13-item page sets hasMorePages to
     * false.
     */
    private int pageSize = 20;//每页返回最大条数
    /**
     * Set by loadMusic from the last response size; the load-more listener requests another page
     * only while it is true.
     */
    boolean[] hasMorePages = new boolean[]{false, false};
    /**
     * tagIds is the comma-joined musicTagId list built by showNotice, and is empty when no tag is
     * selected. searchKey is the trimmed search text read when each request starts.
     */
    String tagIds, searchKey;
    private List<Integer> selectedTagIds = new ArrayList<>();
    /**
     * Last request issued per library. A new load for the same library cancels the one still
     * pending before starting another.
     */
    Cancelable myMusicRequest, sharedMusicRequest;
    /**
     * Filled by instantiateItem and null until the pager has created that page, which is why
     * onFinished checks for null.
     */
    FunRefreshLayout[] refreshLayouts = new FunRefreshLayout[2];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music);
        ButterKnife.bind(this);
        setupPage("播放器");
        // Draws the play-mode icon and label from nextPlayType(false); the iv_type click passes
        // true instead.
        updatePlayMode(false);
        // The same persisted "music_big" flag is flipped by the iv_voice_bg click, so both places
        // must use this key.
        boolean music_big = PrefsManager.getInstance().getBoolean("music_big", false);
        iv_voice_bg.setImageResource(music_big ? R.drawable.ic_bmg_big_open : R.drawable.ic_bmg_big_close);
        // The slider starts at the engine's current music volume, and that value is applied to
        // RTCManager again. This runs before the change listener below is attached, so it does not
        // trigger the listener.
        vsb_volume.setProgress(RTCManager.getInstance().getMusicVolume());
        RTCManager.getInstance().setMusicVolume(RTCManager.getInstance().getMusicVolume());
        ((ViewGroup) vsb_volume.getParent()).setOnTouchListener(new View.OnTouchListener() {
            // Widens the slider's touch area. Any touch on the parent within 500 px above or below
            // the slider is re-sent to it at its vertical centre. Its x is made relative to the
            // slider and clamped to its width. Example: hit rect left 40, width 300. A touch at x
            // 20 gives -20, clamped to 0; a touch at x 400 gives 360, clamped to 300.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                vsb_volume.getHitRect(seekRect);//获取控件在父布局坐标系中的区域
                float y, x;//发送给seekbar
                if (event.getY() >= seekRect.top - 500 && event.getY() <= seekRect.bottom + 500) {//满足此处才传递，否则不传递
                    //重新计算控件中x,y值
                    y = seekRect.top + seekRect.height() / 2;
                    x = event.getX() - seekRect.left;
                    //x需要在[0~seekBar宽度]之间
                    if (x < 0) x = 0;
                    else if (x > seekRect.width()) x = seekRect.width();
                    // The copy keeps the original down time, event time and action, so the slider
                    // sees a consistent down/move/up sequence.
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return vsb_volume.onTouchEvent(me);
                } else return false;//y超出上下500范围，不把事件传给seekbar
            }
        });
        vsb_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change reaches RTCManager immediately, whether or not the user
                // caused it.
                RTCManager.getInstance().setMusicVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Playback position: progress is only remembered while it changes and is sent to
        // RTCManager when the drag ends. setProgress from the progress event also updates
        // targetProgress, in the same unit the event supplies.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            long targetProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                targetProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekDragging = false;
                // If nothing is playing when the finger lifts, no seek is sent and the playback
                // position is left as it was.
                if (!MusicManager.getInstance().isPlaying()) {
                    return;
                }
                RTCManager.getInstance().seekMusic(targetProgress);
            }
        });
        // Two fixed pages built in code. Each is a pull-to-refresh layout around a RecyclerView
        // that shows musicAdapters[position], with load-more and row-tap handlers bound to that
        // same index.
        vpMusic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FunRefreshLayout mSwipeRefresh = new FunRefreshLayout(activity);
                mSwipeRefresh.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                // Kept so onFinished can stop this page's refresh spinner.
                refreshLayouts[position] = mSwipeRefresh;
                mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes loadMusic replace the list instead of
                        // appending to it.
                        pageNumbers[position] = 1;
                        loadMusic(position);
                    }
                });
                RecyclerView recyclerView = new RecyclerView(activity);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                // Download progress calls notifyItemChanged many times per row; a zero change
                // duration redraws those rows without a cross-fade.
                recyclerView.getItemAnimator().setChangeDuration(0);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(musicAdapters[position]);
                mSwipeRefresh.addView(recyclerView);
                container.addView(mSwipeRefresh);

                musicAdapters[position].setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Further pages are requested only while the last response was a full
                        // page; otherwise the load-more request is ignored.
                        if (hasMorePages[position]) {
                            loadMusic(position);
                        }
                    }
                }, recyclerView);
                musicAdapters[position].setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                        Music music = (Music) adapter.getItem(itemPosition);
                        // The tag icon opens a tag window for this one track, shown from the
                        // bottom with the soft keyboard panning the window.
                        if (view.getId() == R.id.iv_tag) {//编辑Tag
                            MusicTagsWindow musicTagsWindow = new MusicTagsWindow(activity, music);
                            musicTagsWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            musicTagsWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                            musicTagsWindow.applyBottomStyle();
                            musicTagsWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        } else if (view.getId() == R.id.iv_play || view.getId() == R.id.iv_down) {//选择歌曲
                            // Tap logic: a playing row pauses; a chosen but paused row resumes;
                            // anything else starts. The own library starts its whole list at the
                            // tapped index. A downloaded shared song plays from its place in the
                            // own library when found there, and otherwise plays alone. A shared
                            // song not yet downloaded starts a download.
                            if (music.play) {
                                MusicManager.getInstance().pause();
                            } else {
                                if (music.choose) {
                                    MusicManager.getInstance().resume();
                                } else {
                                    if (position == 0) {
                                        MusicManager.getInstance().playAt(musicLists[0], itemPosition);
                                    } else if (position == 1) {//下载
                                        if (music.down) {
                                            // The two libraries hold separate objects for the same
                                            // song, so they are matched by musicId. The song then
                                            // plays as part of the own-library playlist.
                                            for (int i = 0; i < musicLists[0].size(); i++) {
                                                if (musicLists[0].get(i).musicId == music.musicId) {
                                                    MusicManager.getInstance().playAt(musicLists[0], i);
                                                    return;
                                                }
                                            }
                                            //不在我的曲库中，单独播放这一首
                                            List<Music> musics = new ArrayList<>();
                                            // A one-item playlist holding just this shared song.
                                            musics.add(music);
                                            MusicManager.getInstance().playAt(musics, 0);
                                        } else {
                                            // onDown is set once the server accepts the download,
                                            // so repeated taps during a download do nothing.
                                            if (!music.onDown) {
                                                // The server registers the download first and
                                                // returns userMusicId, which the delete path later
                                                // passes to delMusic. Only then is the file fetched
                                                // by url and name, the same pair clearMp3 uses on
                                                // delete.
                                                ServerApi.getInstance().downloadMusic(music.musicId, new ResponseCallback() {
                                                    @Override
                                                    public void onDataReceived(JsonObject jo) {
                                                        music.userMusicId = jo.get("userMusicId").getAsInt();
                                                        music.onDown = true;
                                                        // In this branch the listener's adapter is
                                                        // musicAdapters[1].
                                                        adapter.notifyItemChanged(itemPosition);
                                                        DownApi.get().downMp3(music.url, music.name, new DownApi.DownloadCallback() {
                                                            @Override
                                                            public void onProgress(int progress) {
                                                                music.press = progress;
                                                                // press becomes the number shown by the row's
                                                                // StrokeImageView while onDown is true. The row
                                                                // is looked up by musicId on each update.
                                                                int row = indexOfShared(music);
                                                                if (row >= 0) {
                                                                    musicLists[1].get(row).press = progress;
                                                                    musicLists[1].get(row).onDown = true;
                                                                    musicAdapters[1].notifyItemChanged(row);
                                                                }
                                                            }

                                                            @Override
                                                            public void onResult(String path) {
                                                                // On completion the shared row switches to its
                                                                // downloaded look. The song is then added to the own
                                                                // library, unless an entry with the same musicId
                                                                // already exists.
                                                                music.down = true;
                                                                music.onDown = false;
                                                                int row = indexOfShared(music);
                                                                if (row >= 0) {
                                                                    musicLists[1].get(row).down = true;
                                                                    musicLists[1].get(row).onDown = false;
                                                                    musicAdapters[1].notifyItemChanged(row);
                                                                }

                                                                for (int i = 0; i < musicLists[0].size(); i++) {
                                                                    if (musicLists[0].get(i).musicId == music.musicId) {
                                                                        return;
                                                                    }
                                                                }
                                                                musicAdapters[0].addData(0, music.getNew());

                                                                // As in loadMusic and delete, the playlist is
                                                                // replaced only while a track is current, so nothing
                                                                // starts playing as a side effect.
                                                                if (MusicManager.getInstance().getCurrentMusic() != null) {
                                                                    MusicManager.getInstance().setPlaylist(musicLists[0]);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
                return mSwipeRefresh;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vpMusic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentTab records the page now shown.
                currentTab = i;
                // With no tag filter and an empty own library, the tag bar visibility is left
                // unchanged, matching the rule applied in loadMusic. Otherwise the bar shows only
                // on the own-library page.
                if (TextUtils.isEmpty(tagIds) && musicLists[0].isEmpty()) return;
                llTag.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The title order must match the page indices: own library first, shared library second.
        stabMusic.setViewPager(vpMusic, new String[]{"我的曲库", "共享曲库"});
        // Own-library row: unchosen rows get the grey play icon and no marker line. The chosen row
        // gets the line, plus a pause or play icon depending on play. Taps on the play and tag
        // icons reach the item-child listener.
        musicAdapters[0] = new BaseQuickAdapter<Music, BaseViewHolder>(R.layout.item_music1) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Music item) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_singer, item.author);
                helper.setText(R.id.tv_up, item.createUser);
                if (!item.choose) {
                    helper.setImageResource(R.id.iv_play, R.drawable.ic_music_play_999);
                    helper.setVisible(R.id.view_choose_line, false);
                } else {
                    helper.setVisible(R.id.view_choose_line, true);
                    helper.setImageResource(R.id.iv_play, item.play ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
                }
                helper.addOnClickListener(new int[]{R.id.iv_play, R.id.iv_tag});
            }
        };
        // A long press offers one delete item. It removes the song on the server by userMusicId,
        // clears the downloaded flag on the shared copy and removes the row. It then deletes the
        // local file and, if a track is current, replaces the playlist.
        musicAdapters[0].setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                new AlertDialog.Builder(activity).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the one captured at long-press time and is read when the
                        // dialog item is tapped.
                        Music music = musicAdapters[0].getItem(position);
                        int userMusicId = music.userMusicId;
                        ServerApi.getInstance().delMusic(userMusicId, new ResponseCallback() {
                            @Override
                            public void onDataReceived(JsonObject jo) {
                                //修改是否已下载状态
                                for (int j = 0; j < musicLists[1].size(); j++) {
                                    // The shared copy is found by musicId; only the first match is
                                    // updated, so its row shows the download icon again.
                                    if (musicLists[1].get(j).musicId == music.musicId) {
                                        musicLists[1].get(j).down = false;
                                        musicAdapters[1].notifyItemChanged(j);
                                        break;
                                    }
                                }
                                List<Music> ownData = musicAdapters[0].getData();
                                for (int k = 0; k < ownData.size(); k++) {
                                    if (ownData.get(k).musicId == music.musicId) {
                                        musicAdapters[0].remove(k);
                                        break;
                                    }
                                }
                                //清除音乐本地音乐文件
                                DownApi.clearMp3(music.url, music.name);
                                //有正在播放的歌曲时更新播放列表
                                if (MusicManager.getInstance().getCurrentMusic() != null) {
                                    MusicManager.getInstance().setPlaylist(musicLists[0]);
                                }
                            }
                        });
                    }
                }).show();
                return true;
            }
        });
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(100, ToastUtils.getDimensionPixels(R.dimen.size_px_400_w750)));
        musicAdapters[0].addFooterView(view);

        // Shared row: downloaded songs render like own-library rows. Songs not yet downloaded show
        // the stop icon with the progress number while onDown is true, or the download icon with 0
        // otherwise. Only iv_down reaches the item-child listener.
        musicAdapters[1] = new BaseQuickAdapter<Music, BaseViewHolder>(R.layout.item_music2) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Music item) {
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_singer, item.author);
                helper.setText(R.id.tv_up, item.createUser);
                StrokeImageView down = (StrokeImageView) helper.getView(R.id.iv_down);

                if (item.down) {
                    down.setNum(0);
                    if (!item.choose) {
                        helper.setImageResource(R.id.iv_down, R.drawable.ic_music_play_999);
                        helper.setVisible(R.id.view_choose_line, false);
                        helper.setVisible(R.id.view_choose_line, false);
                    } else {
                        helper.setVisible(R.id.view_choose_line, true);
                        helper.setImageResource(R.id.iv_down, item.play ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
                    }
                } else {
                    helper.setVisible(R.id.view_choose_line, false);
                    if (item.onDown) {
                        down.setImageResource(R.drawable.ic_music_down_stop);
                        down.setNum(item.press);
                    } else {
                        down.setImageResource(R.drawable.ic_music_down);
                        down.setNum(0);
                    }
                }
                helper.addOnClickListener(new int[]{R.id.iv_down});
            }
        };

        // Each adapter gets its own inflated view, because one View can have only one parent.
        View empty1 = View.inflate(activity, R.layout.view_empty, null);
        View empty2 = View.inflate(activity, R.layout.view_empty, null);
        musicAdapters[0].setEmptyView(empty1);
        musicAdapters[1].setEmptyView(empty2);

        // These lists must exist before loadMusic and the pager's handlers read them.
        musicLists[0] = new ArrayList<>();
        musicLists[1] = new ArrayList<>();

        etMusic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke cancels the pending search and schedules it again 1000
                // ms later. Keys at 0, 400 and 700 ms cause one search at about 1700 ms. The page
                // reset happens at once, so that search starts from page 1.
                org.xutils.x.task().removeCallbacks(searchRunnable);
                org.xutils.x.task().postDelayed(searchRunnable, 1000);//输入停止1秒后再搜索
                pageNumbers[0] = 1;
                pageNumbers[1] = 1;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets up the tag UI and loads tags, then loads page 1 of both libraries.
        showNextMsg();
        loadMusic(0);
        loadMusic(1);
    }

    /**
     * Reloads both libraries, since the search text filters both.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            loadMusic(0);
            loadMusic(1);
        }
    };

    /**
     * 加载曲库的下一页，i=0为我的曲库，i=1为共享曲库
     */
    private void loadMusic(final int i) {
        // One callback per request; the captured i routes the response to that library's list,
        // adapter and paging state.
        ResponseCallback nativeRespCallback = new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jsonObject) {
                // The response must carry musics.list. A null list is treated as an empty page,
                // and size 0 then ends paging.
                JsonObject data1 = jsonObject.getAsJsonObject("musics");
                List<Music> originList = new Gson().fromJson(data1.get("list"), new TypeToken<List<Music>>() {
                }.getType());
                if (originList == null) {
                    originList = new ArrayList<>();
                }
                // Own-library entries are always downloaded. Shared entries count as downloaded
                // only when state equals 1.
                for (int j = 0; j < originList.size(); j++) {
                    if (i == 0) {
                        originList.get(j).down = true;
                    } else {
                        originList.get(j).down = originList.get(j).state == 1;
                    }
                }
                //更新
                if (pageNumbers[i] == 1) {
                    musicLists[i].clear();
                } else {
                    musicAdapters[i].loadMoreEnd(true);
                }
                musicLists[i].addAll(originList);
                if (i == 0) {//我的曲库：更新标签栏显示和播放列表
                    // The tag bar is hidden only when no tag filter is active and the own library
                    // came back empty, so a filter with no results still lets the user change it.
                    llTag.setVisibility(TextUtils.isEmpty(tagIds) && musicLists[0].isEmpty() ? View.GONE : View.VISIBLE);
                    if (MusicManager.getInstance().getCurrentMusic() != null) {
                        MusicManager.getInstance().setPlaylist(musicLists[i]);
                    }
                }
                musicAdapters[i].setNewData(musicLists[i]);//刷新

                // With pageSize 20, a 20-item page sets the flag and advances to page 2, while a
                // 7-item page stops paging. An exactly full last page causes one more request,
                // which returns fewer items and then stops.
                if (originList.size() < pageSize) {
                    hasMorePages[i] = false;
                    musicAdapters[i].setEnableLoadMore(false);
                    musicAdapters[i].loadMoreEnd(true);
                } else {
                    hasMorePages[i] = true;
                    pageNumbers[i]++;
                }

            }

            @Override
            public void onFinished() {
                // The spinner stopped is the one for library i.
                if (refreshLayouts[i] != null)
                    refreshLayouts[i].setRefreshing(false);
                if (hasMorePages[i]) {
                    musicAdapters[i].loadMoreComplete();
                } else {
                    musicAdapters[i].loadMoreEnd(false);
                }
                // Newly parsed list objects carry no choose/play flags, so after every load the
                // current track is taken again and its rows are re-marked.
                playingMusic = MusicManager.getInstance().getCurrentMusic();
                initFloatView();
            }
        };
        // The same trimmed text filters both libraries.
        searchKey = etMusic.getText().toString().trim();
        if (i == 0) {
            if (myMusicRequest != null && !myMusicRequest.isCancelled()) {
                myMusicRequest.cancel();
            }
            // The own library is filtered by tags and search text; the shared library only by
            // search text.
            myMusicRequest = ServerApi.getInstance().getMyMusics(tagIds, searchKey, pageNumbers[i], pageSize, nativeRespCallback);
        } else {
            if (sharedMusicRequest != null && !sharedMusicRequest.isCancelled()) {
                sharedMusicRequest.cancel();
            }
            sharedMusicRequest = ServerApi.getInstance().getHotMusics(searchKey, pageNumbers[i], pageSize, nativeRespCallback);
        }
    }


    /**
     * 更新播放进度、播放状态和标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MsgEvent msgEvent) {
        switch (msgEvent.getCode()) {
            case 137://播放进度
                JsonObject jo = (JsonObject) msgEvent.getData();
                // Both values are narrowed from long to int for the SeekBar. formatTime formats
                // them as milliseconds.
                int max = (int) jo.get("max").getAsLong();
                int pro = (int) jo.get("pro").getAsLong();
                tvTimePre.setText(formatTime(pro));
                tvTime.setText(formatTime(max));
                seekbar.setMax(max);
                if (!seekDragging) {
                    seekbar.setProgress(pro);
                }
                break;
            case 138://播放状态变化
                // The old track's choose/play flags are cleared (the first chosen row per list)
                // before initFloatView marks the new current track. initFloatView marks at most
                // one row per list.
                if (playingMusic != null) {
                    for (int i = 0; i < 2; i++) {
                        for (int j = 0; j < musicLists[i].size(); j++) {
                            if (musicLists[i].get(j).choose) {
                                musicLists[i].get(j).choose = false;
                                musicLists[i].get(j).play = false;
                                Music music = musicLists[i].get(j);
                                musicAdapters[i].notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                }
                playingMusic = MusicManager.getInstance().getCurrentMusic();
                initFloatView();
                break;
            case 139://标签更新
                loadTags();
                break;
        }
    }

    /**
     * 刷新底部播放控制栏和列表中的播放状态
     */
    private void initFloatView() {
        // With no current track the control bar is hidden and no rows are marked.
        if (playingMusic == null) {
            llControl.setVisibility(View.GONE);
        } else {
            llControl.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < musicLists[i].size(); j++) {
                    // Matched by musicId in both lists, first match only, because the two lists
                    // hold separate objects.
                    if (playingMusic.musicId == musicLists[i].get(j).musicId) {
                        musicLists[i].get(j).choose = true;
                        musicLists[i].get(j).play = playingMusic.play;
                        musicAdapters[i].notifyItemChanged(j);
                        break;
                    }
                }
            }
            tvName.setText(playingMusic.name);
            tvName.setSelected(playingMusic.play);
            // An author "X" is shown as " - X - " after the track name.
            tvSinger.setText(String.format(" - %s - ", playingMusic.author));
            ivPause.setImageResource(playingMusic.play ? R.drawable.ic_music_pause : R.drawable.ic_music_play);
        }
    }

    @OnClick({R.id.iv_last, R.id.iv_next, R.id.iv_pause, R.id.iv_type, R.id.iv_voice, R.id.iv_voice_bg,
            R.id.ll_tag_text})
    public void onViewClicked(View view) {
        // Previous, next and pause all fall back to starting the own library at index 0 when no
        // track is current.
        switch (view.getId()) {
            case R.id.iv_last:
                if (MusicManager.getInstance().getCurrentMusic() == null) {
                    MusicManager.getInstance().playAt(musicLists[0], 0);
                } else {
                    MusicManager.getInstance().playPrevious();
                }

                break;
            case R.id.iv_next:
                if (MusicManager.getInstance().getCurrentMusic() == null) {
                    MusicManager.getInstance().playAt(musicLists[0], 0);
                } else {
                    MusicManager.getInstance().playNext();
                }
                break;
            case R.id.iv_pause:
                if (MusicManager.getInstance().getCurrentMusic() == null) {
                    MusicManager.getInstance().playAt(musicLists[0], 0);
                } else {

                    // playingMusic is the snapshot set by the last load or state event.
                    if (playingMusic.play) {
                        MusicManager.getInstance().pause();
                    } else {
                        MusicManager.getInstance().resume();
                    }
                }
                break;
            case R.id.iv_type:
                updatePlayMode(true);
                break;
            case R.id.iv_voice:
                // Shows or hides the fl_volume panel holding the volume slider.
                if (findViewById(R.id.fl_volume).getVisibility() == View.GONE) {
                    findViewById(R.id.fl_volume).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.fl_volume).setVisibility(View.GONE);
                }
                break;
            case R.id.iv_voice_bg://伴奏大小
                // Flips and persists the flag. Unless the "room_mic" preference is set, it then
                // sets anchor mode in RTCManager: on, with capture volume 0, while MenuHelper
                // reports music playing, and off otherwise.
                boolean music_big = PrefsManager.getInstance().getBoolean("music_big", false);
                music_big = !music_big;
                PrefsManager.getInstance().putBoolean("music_big", music_big);
                iv_voice_bg.setImageResource(music_big ? R.drawable.ic_bmg_big_open : R.drawable.ic_bmg_big_close);
                boolean room_mic = PrefsManager.getInstance().getBoolean("room_mic", false);
                if (!room_mic) {
                    if (MenuHelper.getInstance().isMusicPlaying()) {
                        RTCManager.getInstance().setAnchorMode(true);
                        RTCManager.getInstance().setCaptureVolume(0);
                    } else {
                        RTCManager.getInstance().setAnchorMode(false);
                    }
                }
                break;
            case R.id.ll_tag_text:
                // Tapping the tag header toggles the tag list open or closed.
                tagListExpanded = !tagListExpanded;
                setTagListVisible(tagListExpanded);
                break;
        }
    }

    /**
     * Builds the tag filter UI: the edit button opens MusicTagsEditWindow, and the OK button
     * collapses the list and reloads the own library. A four-column grid of tags lets the user
     * toggle selections, and the first tag fetch runs at the end.
     */
    private void showNextMsg() {
        showNotice();
        tvTagEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicTagsEditWindow musicTagsEditWindow = new MusicTagsEditWindow(activity);
                musicTagsEditWindow.applyBottomStyle();
                musicTagsEditWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
        tvTagOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagListExpanded = false;
                setTagListVisible(tagListExpanded);
                // showNotice must run before loadMusic so the request carries the newly chosen
                // tagIds. The page reset makes the result replace the list.
                showNotice();
                pageNumbers[0] = 1;
                loadMusic(0);
            }
        });
        tagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_music_tag) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Tag item) {
                helper.setText(R.id.tv_tag, item.tagName);
                // Chosen tags get the filled green style; the others get the grey outline.
                if (item.choose) {
                    helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_6d986c_r_8);
                    helper.setTextColor(R.id.tv_tag, ToastUtils.getColor2(R.color.color_46CC9C));
                } else {
                    helper.setBackgroundRes(R.id.tv_tag, R.drawable.bg_999_sk_r_22);
                    helper.setTextColor(R.id.tv_tag, ToastUtils.getColor2(R.color.color_999));
                }
            }
        };
        rvTag.setAdapter(tagAdapter);
        rvTag.setLayoutManager(new GridLayoutManager(activity, 4));
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The -1 entry that loadTags puts first means every song. Picking it keeps it
                // chosen, empties MusicManager's tags and unselects every other tag. Picking any
                // other tag unselects that entry and toggles the tag, adding it to or removing it
                // from MusicManager. The list is reloaded only when OK is tapped.
                boolean clear = false;
                Tag tag = tagAdapter.getItem(position);
                if (tag.id == -1) {
                    tag.choose = true;
                    tagAdapter.notifyItemChanged(position);
                    clear = true;//清除其它按钮状态
                    MusicManager.getInstance().clearTags();
                } else {//选择标签，重置全部歌曲状态
                    tagAdapter.getItem(0).choose = false;
                    tagAdapter.notifyItemChanged(0);

                    boolean add = !tagAdapter.getItem(position).choose;
                    tagAdapter.getItem(position).choose = add;
                    tagAdapter.notifyItemChanged(position);
                    if (add) {
                        MusicManager.getInstance().addTag(tagAdapter.getItem(position));
                    } else {
                        MusicManager.getInstance().removeTag(tagAdapter.getItem(position));
                    }
                }
                //清除其它按钮状态
                for (int i = 1; i < tagAdapter.getData().size(); i++) {
                    if (clear && tagAdapter.getItem(i).choose) {
                        tagAdapter.getItem(i).choose = false;
                        tagAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
        loadTags();
    }

    //根据已选标签生成筛选参数和标签栏文字
    private void showNotice() {
        // Example: selected tags with musicTagId 3 and 8 and names A and B give tagIds "3,8" and
        // the label "A,B". No selection leaves tagIds empty and shows 全部歌曲.
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        tagIds = "";

        List<Tag> musicTags = MusicManager.getInstance().musicTags;
        for (int i = 0; i < musicTags.size(); i++) {
            Tag tag = musicTags.get(i);
            sb1.append(musicTags.get(i).musicTagId).append(",");
            sb2.append(musicTags.get(i).tagName).append(",");
        }
        String s1 = sb1.toString();
        String s2 = sb2.toString();
        // A trailing comma exists only when at least one tag was appended, so this check also
        // detects an empty selection.
        if (s1.endsWith(",")) {
            tagIds = s1.substring(0, s1.length() - 1);
            s2 = s2.substring(0, s2.length() - 1);
        } else {
            s2 = "";
        }
        if (TextUtils.isEmpty(s2)) {
            tvTag.setText("全部歌曲");
        } else {
            tvTag.setText(s2);
        }
    }

    //刷新时keep标签选中
    private void loadTags() {
        // Fetches all tags and marks those whose musicTagId matches a selected one.
        // MusicManager.musicTags is replaced by the matching server objects, which drops
        // selections the server no longer lists. The grid is then rebuilt with the every-song
        // entry first and the label refreshed.
        ServerApi.getInstance().getMusicTags(new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject jo) {
                //标签总列表
                List<Tag> tags = new Gson().fromJson(jo.get("tags"), new TypeToken<List<Tag>>() {
                }.getType());
                List<Tag> clickTags = new ArrayList<>();
                // Becomes true as soon as any selected tag is found in the server list, and then
                // leaves the every-song entry unchosen.
                boolean noClick = false;
                //选中标签列表
                for (int i = 0; i < MusicManager.getInstance().musicTags.size(); i++) {
                    Tag tag = MusicManager.getInstance().musicTags.get(i);
                    for (int j = 0; j < tags.size(); j++) {
                        if (tag.musicTagId == tags.get(j).musicTagId) {
                            tags.get(j).choose = true;
                            clickTags.add(tags.get(j));
                            noClick = true;
                        }
                    }
                }
                MusicManager.getInstance().musicTags = clickTags;//刷新标签
                tagAdapter.getData().clear();
                // The -1 id is what the grid's click handler checks to recognise this entry.
                Tag tag = new Tag("全部歌曲", -1);
                tag.choose = !noClick;
                tagAdapter.addData(tag);
                tagAdapter.addData((Collection<Tag>) tags);
                showNotice();
            }
        });
    }

    /**
     * Expanded, the edit button and tag grid show on the color_23 background; collapsed, both hide
     * and the bar turns translucent.
     */
    private void setTagListVisible(boolean show) {
        if (show) {
            tvTagEdit.setVisibility(View.VISIBLE);
            llTagList.setVisibility(View.VISIBLE);
            llTag.setBackgroundResource(R.color.color_23);
        } else {
            llTag.setBackgroundResource(R.color.translucent);
            tvTagEdit.setVisibility(View.GONE);
            llTagList.setVisibility(View.GONE);
        }
    }

    private void updatePlayMode(boolean switchMode) {
        // 0 shows sequential play and 1 random play; any other value shows the single-track mode.
        int type = MusicManager.getInstance().nextPlayType(switchMode);
        if (type == 0) {
            ivType.setImageResource(R.drawable.ic_music_type_0);
            tvType.setText("顺序播放");
        } else if (type == 1) {
            ivType.setImageResource(R.drawable.ic_music_type_1);
            tvType.setText("随机播放");
        } else {
            ivType.setImageResource(R.drawable.ic_music_type_2);
            tvType.setText("单曲播放");
        }
    }

    private boolean seekDragging;

    /**
     * The value is taken as milliseconds and shown as minutes and seconds.
     */
    private String formatTime(long timeInMs) {
        long totalSeconds = timeInMs / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private int indexOfShared(Music music) {
        for (int i = 0; i < musicLists[1].size(); i++) {
            if (musicLists[1].get(i).musicId == music.musicId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        org.xutils.x.task().removeCallbacks(searchRunnable);
        super.onDestroy();
    }
}
