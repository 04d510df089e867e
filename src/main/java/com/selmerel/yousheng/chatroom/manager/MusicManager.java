/*
 * Keeps one process-wide background-music player on top of RTCManager: a playlist, a current index
 * and track, a play state and a play mode that is saved under "music_play_type". setPlaylist,
 * playAt and the step methods start a track by passing its url and the shared observer to
 * RTCManager. The observer's callbacks then set playState and move on to the next track when one
 * completes. Every change to the current track is broadcast as MsgEvent 138, and playback progress
 * is broadcast as MsgEvent 137. The class also holds a list of music tags with no repeated ids,
 * and a static helper that makes a view draggable within the screen.
 */
package com.selmerel.yousheng.chatroom.manager;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.model.Tag;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.DownApi;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.x;

/**
 * Music 单例类
 */

public class MusicManager {

    private static MusicManager instance;

    /**
     * Creates the singleton lazily without locking. playType is restored from preferences only on
     * that first creation, so later calls keep the value held in memory.
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
            instance.playType = PrefsManager.getInstance().getInt("music_play_type", 0);
        }
        return instance;
    }


    /**
     * Tags are compared only by musicTagId. addTag skips an id that is already present and
     * removeTag drops the first match, so a list filled only through addTag holds at most one tag
     * per id.
     */
    public List<Tag> musicTags = new ArrayList<>();

    public void clearTags() {
        musicTags.clear();
    }

    public void removeTag(Tag tag) {
        for (int i = 0; i < musicTags.size(); i++) {
            if (musicTags.get(i).musicTagId == tag.musicTagId) {
                musicTags.remove(i);
                break;
            }
        }
    }

    public void addTag(Tag tag) {
        for (int i = 0; i < musicTags.size(); i++) {
            if (musicTags.get(i).musicTagId == tag.musicTagId) {
                return;
            }
        }
        musicTags.add(tag);
    }

    private int playState = 0;// 0 空闲 1播放 2暂停

    private int currentIndex;
    private List<Music> playlist;
    private Music currentMusic;

    private int playType = 0;// 0顺序 1随机 2单曲
    /**
     * One observer is shared by every playMusic call and never checks the track id, so each
     * callback acts on whatever currentMusic is when it runs. Each body is handed to
     * x.task().autoPost so that state changes and events happen on the UI thread.
     */
    private TXAudioEffectManager.TXMusicPlayObserver playObserver = new TXAudioEffectManager.TXMusicPlayObserver() {
        @Override
        public void onStart(final int id, final int errCode) {

            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    // errCode 0 means the track started. The stored music volume is re-applied and
                    // then forced to 0 when "room_mute" is set, so a muted room stays silent when
                    // a new track begins.
                    if (errCode == 0) {
                        ToastUtils.getInstance().show("播放成功");
                        playState = 1;
                        RTCManager.getInstance().setMusicVolume(RTCManager.getInstance().getMusicVolume());
                        if (PrefsManager.getInstance().getBoolean("room_mute", false)) {
                            RTCManager.getInstance().applyMusicVolume(0);
                        }

                        // Both flags are set before event 138 is posted, so listeners see the
                        // track as playing and chosen.
                        currentMusic.play = true;
                        currentMusic.choose = true;
                        new MsgEvent(138).setData(currentMusic).post();
                    } else {
                        playState = 0;
                        ToastUtils.getInstance().show("播放失败");
                        currentMusic.play = false;
                        new MsgEvent(138).setData(currentMusic).post();
                    }
                }
            });
        }

        @Override
        public void onPlayProgress(final int id, final long progress, final long max) {

            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    // Progress is forwarded only in the playing state, so progress callbacks that
                    // arrive after pause or stop do not move the UI. The payload is a JSON object
                    // with "max" and "pro".
                    if (playState == 1) {
                        JsonObject jo = new JsonObject();
                        jo.addProperty("max", max);
                        jo.addProperty("pro", progress);
                        new MsgEvent(137).setData(jo).post();
                    }
                }
            });
        }

        @Override
        public void onComplete(int id, int errCode) {
            x.task().autoPost(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.getInstance().show("onBGMComplete" + errCode);
                    // Only advances when still playing; playByStep picks the next index according
                    // to the play mode, wrapping as needed.
                    if (playState == 1) {
                        playNext();
                    }
                }
            });
        }
    };

    /**
     * Cycles the mode 0 → 1 → 2 → 0 and saves it, for example 2 becomes (2+1)%3 = 0. When
     * canSwitch is false, the method only returns the current mode.
     */
    public int nextPlayType(boolean canSwitch) {
        if (canSwitch) {
            playType = (playType + 1) % 3;
            PrefsManager.getInstance().putInt("music_play_type", playType);
        }

        return playType;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    /**
     * Dereferences currentMusic without a check, so a track must already have been set.
     */
    public void pause() {
        playState = 2;
        RTCManager.getInstance().pauseMusic(true);
        currentMusic.play = false;
        new MsgEvent(138).setData(currentMusic).post();
    }

    /**
     * From idle or playing, this replays the entry at currentIndex through playAt. playAt does
     * nothing when the playlist is null or empty.
     */
    public void resume() {
        if (playState == 2) {
            playState = 1;
            RTCManager.getInstance().pauseMusic(false);
            currentMusic.play = true;
            new MsgEvent(138).setData(currentMusic).post();
        } else {
            playAt(playlist, currentIndex);
        }

    }

    public void playPrevious() {
        playByStep(true);
    }

    public void playNext() {
        playByStep(false);
    }

    /**
     * In single-repeat mode (2) the index is left unchanged, so previous and next both replay the
     * same track. The empty-playlist branch only updates currentMusic when one is set.
     */
    public void playByStep(boolean pre) {
        // With no playlist, the state goes idle and event 138 is still posted, possibly with null
        // data.
        if (playlist == null || playlist.isEmpty()) {
            playState = 0;
            if (currentMusic != null)
                currentMusic.play = false;
            new MsgEvent(138).setData(currentMusic).post();
            return;
        }
        // Sequential mode steps the index and random mode picks uniformly from 0 to size-1, which
        // may pick the same track again. The wrap below then fixes the index. For example, with a
        // size of 3, next from 2 gives 3 and wraps to 0, and previous from 0 gives -1 and wraps to
        // 2.
        if (playType == 0) {
            if (pre) {
                currentIndex--;
            } else {
                currentIndex++;
            }
        } else if (playType == 1) {
            currentIndex = new Random().nextInt(playlist.size());
        }

        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        playAt(playlist, currentIndex);
    }

    public void setPlaylist(List<Music> playlist) {
        // A null or empty list clears the current track, stops RTC music and still stores the
        // list.
        if (playlist == null || playlist.isEmpty()) {
            currentMusic = null;
            new MsgEvent(138).setData(currentMusic).post();
            RTCManager.getInstance().stopMusic();
            playState = 0;
            this.playlist = playlist;
            return;
        }
        this.playlist = playlist;
        // If the current track (matched by musicId) is in the new list, only its index is updated
        // and playback continues untouched.
        for (int i = 0; i < this.playlist.size(); i++) {
            if (currentMusic != null && currentMusic.musicId == this.playlist.get(i).musicId) {
                currentIndex = i;
                return;
            }
        }
        // Otherwise, a track that was playing switches to the first entry, and a paused or idle
        // one is stopped and cleared.
        currentIndex = 0;
        if (isPlaying()) {
            playAt(this.playlist,0);
        } else {
            RTCManager.getInstance().stopMusic();
            playState = 0;
            currentMusic = null;
            new MsgEvent(138).setData(currentMusic).post();
        }
    }

    /**
     * Stores the list and index, then wraps an out-of-range index once: negative goes to the last
     * entry and size or more goes to 0. playState is not changed here. It changes only when the
     * observer's onStart reports the result.
     */
    public void playAt(List<Music> playlist, int currentIndex) {
        if (playlist == null || playlist.isEmpty()) return;
        this.currentIndex = currentIndex;
        this.playlist = playlist;
        if (this.currentIndex < 0) {
            this.currentIndex = this.playlist.size() - 1;
        }
        if (this.currentIndex >= this.playlist.size()) {
            this.currentIndex = 0;
        }
        currentMusic = this.playlist.get(this.currentIndex).getNew();
        // For an http url whose cached file exists, the local cache path is played instead.
        // Otherwise a download starts and the remote url is played for this run.
        if (currentMusic.url.startsWith("http")) {
            if (!DownApi.mp3CachePath(currentMusic.url, currentMusic.name)) {
                DownApi.get().downMp3(currentMusic.url, currentMusic.name, new DownApi.DownloadCallback() {
                    @Override
                    public void onResult(String filePath) {

                    }
                });
            } else {
                currentMusic.url = DownApi.mp3CachePath(currentMusic.name);
            }
        }

        RTCManager.getInstance().playMusic(currentMusic.url, playObserver);
        new MsgEvent(138).setData(currentMusic).post();
    }

    /**
     * Tags are cleared on every call, even when idle. Stopping and the event happen only when
     * something is playing or paused.
     */
    public void stop() {
        getInstance().clearTags();
        if (playState != 0) {
            RTCManager.getInstance().stopMusic();
            playState = 0;
            if (currentMusic != null)
                currentMusic.play = false;
            new MsgEvent(138).setData(currentMusic).post();
        }
    }

    public boolean isMusicBig() {
        boolean res = PrefsManager.getInstance().getBoolean("music_big", false);
        if(playState == 1){
        }
        return res;
    }

    /**
     * Paused counts as not playing. Only state 1 returns true.
     */
    public boolean isPlaying() {
        return playState == 1;
    }

    /**
     * The bounds are computed once, at bind time, from the screen size and dimension resources.
     * Dragging moves the view by translation, with X kept in [MIN_X, MAX_X] and Y in [0, MAX_Y].
     */
    public static void bindDrag(final View view, final Activity activity) {
        final int scrnH = ToastUtils.getInstance().getScreenSize(activity, true);
        final int scrnW = ToastUtils.getInstance().getScreenSize(activity, false);
        final int viewW = ToastUtils.getDimen(R.dimen.size_px_76_w750);
        final int viewH = ToastUtils.getDimen(R.dimen.size_px_76_w750);
        final int MAX_X = scrnW - viewW - ToastUtils.getDimen(R.dimen.size_px_16_w750);
        final int MAX_Y = scrnH - viewH - ToastUtils.getDimen(R.dimen.size_px_196_w750) - ToastUtils.getStatusBarHeight(activity);
        final int MIN_X = ToastUtils.getDimen(R.dimen.size_px_16_w750);
        final int MIN_Y = 0;
        view.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY, downX, downY;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The delta since the previous event is truncated to whole pixels before it is
                    // added to the current translation.
                    float dx = (int) (event.getRawX() - lastX);
                    float dy = (int) (event.getRawY() - lastY);
                    float newL = dx + view.getTranslationX();
                    float newT = dy + view.getTranslationY();
                    if (newL > MAX_X) {
                        newL = MAX_X;
                    }
                    if (newL < MIN_X) newL = MIN_X;
                    if (newT < MIN_Y) {
                        newT = MIN_Y;
                    }
                    if (newT > MAX_Y) newT = MAX_Y;
                    view.setTranslationX(newL);
                    view.setTranslationY(newT);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, the final translation is saved in RoomManager.posX and posY.
                    RoomManager.getInstance().posX = (int) view.getTranslationX();
                    RoomManager.getInstance().posY = (int) view.getTranslationY();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // Returns true on release after a hold of more than 500 ms, or a move of more
                    // than 10 px on either axis, so a drag or long hold is consumed instead of
                    // acting as a click. Otherwise false lets the view handle the event normally.
                    boolean isLongPress = (System.currentTimeMillis() - downTime) > 500;
                    boolean isMoveX = Math.abs(lastX - downX) > 10;
                    boolean isMoveY = Math.abs(lastY - downY) > 10;
                    if (isLongPress || isMoveX || isMoveY) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
