/*
 * Builds a bottom popup whose single horizontal row holds a track label, a play/pause toggle and a
 * list link, all made in code rather than from a layout. The constructor leaves the first two
 * labels empty; refreshMusicInfo fills them from MusicManager's current track, and the event
 * handler runs it again on the main thread. The toggle's click only calls MusicManager and never
 * sets text itself, so its label changes once the next play-info event arrives. closeWindow drops
 * the EventBus subscription before the base class closes.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerel.yousheng.chatroom.MusicAct;
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.model.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mini music player of the room (MenuHelper.showMusicWindow): the current track, a play/pause
 * toggle and a link to the music screen. It follows the player's MUSIC_PLAY_INFO events.
 */
public class MusicWindow extends BasePopupWindow {

    private final TextView tvName;
    private final TextView tvPlay;

    public MusicWindow(Activity activity) {
        super(activity);
        applyBottomStyle();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(Color.parseColor("#CC000000"));
        content.setPadding(30, 20, 30, 20);
        tvName = new TextView(activity);
        tvName.setTextColor(Color.WHITE);
        tvName.setSingleLine(true);
        // A width of 0 with weight 1 gives the name only the space left over, so a long title
        // cannot push the toggle or the list link off the row.
        content.addView(tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvPlay = new TextView(activity);
        tvPlay.setTextColor(Color.WHITE);
        tvPlay.setPadding(30, 0, 30, 0);
        tvPlay.setOnClickListener(v -> {
            Music music = MusicManager.getInstance().getCurrentMusic();
            // With no current track this falls to resume, so the toggle never calls pause when
            // nothing is loaded.
            if (music != null && music.play) {
                MusicManager.getInstance().pause();
            } else {
                MusicManager.getInstance().resume();
            }
        });
        content.addView(tvPlay);
        TextView tvList = new TextView(activity);
        tvList.setTextColor(Color.WHITE);
        tvList.setText("歌单");
        tvList.setOnClickListener(v -> {
            dismiss();
            this.activity.startActivity(new Intent(this.activity, MusicAct.class));
        });
        content.addView(tvList);
        setContentView(content);
    }

    public void refreshMusicInfo() {
        Music music = MusicManager.getInstance().getCurrentMusic();
        // Without a track the name is cleared and the toggle shows the play label.
        if (music == null) {
            tvName.setText("");
            tvPlay.setText("播放");
            return;
        }
        // A name "Song" with author "A" shows "Song - A"; a null author shows just "Song".
        tvName.setText(music.author == null ? music.name : music.name + " - " + music.author);
        tvPlay.setText(music.play ? "暂停" : "播放");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        if (event.getCode() == MsgEvent.MUSIC_PLAY_INFO) {
            refreshMusicInfo();
        }
    }

    @Override
    public void closeWindow() {
        // The check makes a second close, or a close without registration, skip unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.closeWindow();
    }
}
