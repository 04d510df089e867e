package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.MusicAct;
import com.selmerel.yousheng.chatroom.manager.MusicManager;
import com.selmerel.yousheng.model.Music;
import com.selmerel.yousheng.net.DownApi;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.List;

/** The room's music button opens the library; shared songs download into mine and play through TRTC's audio effects; the room's disc spins; a song takes a new tag, which the edit window shows whole, renames and deletes. */
public class MusicTest extends RoomGamesBase {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tag dialog's text measured as a phone does
    public void downloadPlayPauseNextPreviousModeAndVolume() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.fl_music).performClick();
        phone.waitFor("the music screen", 10000, () -> phone.top() instanceof MusicAct);
        MusicAct music = (MusicAct) phone.top();
        List<Music>[] lists = field(music, "musicLists");
        View[] pages = field(music, "refreshLayouts");
        phone.waitFor("the shared music", 10000, () -> lists[1].stream().anyMatch(m -> "晴天".equals(m.name)));
        // my library lists the newest download first: 晴天, 小幸运, 起风了
        for (String song : new String[]{"起风了", "小幸运", "晴天"}) {
            rowWith(list(pages[1]), song).findViewById(R.id.iv_down).performClick();
            phone.waitFor(song + " downloaded into my library", 10000, () -> lists[0].stream().anyMatch(m -> song.equals(m.name)));
            // the phone's media framework knows the downloaded file's length (Robolectric decodes no audio)
            ShadowMediaMetadataRetriever.addMetadata(DownApi.mp3CachePath(song), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
        MusicManager player = MusicManager.getInstance();
        TextView playing = music.findViewById(R.id.tv_name);
        ObjectAnimator disc = field(room, "musicAnim");

        rowWith(list(pages[0]), "晴天").findViewById(R.id.iv_play).performClick();
        phone.waitFor("晴天 playing", 10000, () -> player.isPlaying() && playing.getText().toString().equals("晴天"));
        phone.waitFor("its length shown", 5000, () -> ((TextView) music.findViewById(R.id.tv_time)).getText().toString().equals("01:00"));
        tap(music, R.id.iv_pause);
        assertFalse(player.isPlaying());
        // playing posts event 138 at once and the room spins its disc (checked right away: under Robolectric
        // the endless animator ends at its first frame, so a later pause has nothing left to stop)
        tap(music, R.id.iv_pause);
        assertTrue(player.isPlaying() && disc.isStarted() && !disc.isPaused());

        tap(music, R.id.iv_next);
        phone.waitFor("the next song", 5000, () -> player.isPlaying() && playing.getText().toString().equals("小幸运"));
        tap(music, R.id.iv_last);
        phone.waitFor("the previous song", 5000, () -> player.isPlaying() && playing.getText().toString().equals("晴天"));
        // in order mode a song that runs to its end hands over to the next one
        phone.waitFor("晴天 ending and 小幸运 next", 60000, () -> player.isPlaying() && playing.getText().toString().equals("小幸运"));

        tap(music, R.id.iv_type);
        assertEquals("随机播放", ((TextView) music.findViewById(R.id.tv_type)).getText().toString());
        ((SeekBar) music.findViewById(R.id.vsb_volume)).setProgress(40);
        assertEquals(40, TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).getAudioEffectManager().getAllMusicVolume());

        // a song's tag window adds a tag through its dialog, whose words read whole
        rowWith(list(pages[0]), "晴天").findViewById(R.id.iv_tag).performClick();
        RecyclerView tags = topWindow().findViewById(R.id.rv_tags);
        phone.waitFor("the tag window's add cell", 10000, () -> tags.getChildCount() > 0);
        tags.getChildAt(tags.getChildCount() - 1).performClick(); // + 添加
        phone.idle(300);
        View dialog = topWindow();
        for (int id : new int[]{R.id.tv_title, R.id.tv_cancel, R.id.tv_confirm}) {
            TextView view = dialog.findViewById(id);
            String word = view.getText().toString();
            assertTrue(word + " reads whole", Phone.readsWhole(view, word));
        }
        assertEquals("标签名称", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_pd)).setText("民谣摇滚");
        dialog.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the new tag in the window", 10000, () -> Phone.texts(tags).contains("民谣摇滚"));

        // the edit window's cell shows the four-character name whole; a tap on it renames, a tap on 删除 deletes
        tags.getRootView().findViewById(R.id.tv_edit).performClick();
        RecyclerView edits = topWindow().findViewById(R.id.rv_tags);
        phone.waitFor("the tag in the edit window", 10000, () -> edits.getChildCount() == 1);
        phone.idle(300);
        TextView name = edits.getChildAt(0).findViewById(R.id.tv_tag);
        assertTrue("the tag name reads whole", Phone.readsWhole(name, "民谣摇滚"));
        phone.tap(name);
        assertEquals("民谣摇滚", ((EditText) topWindow().findViewById(R.id.et_pd)).getText().toString());
        topWindow().findViewById(R.id.iv_close).performClick();
        phone.idle(300);
        phone.tap(edits.getChildAt(0).findViewById(R.id.iv_del));
        topWindow().findViewById(R.id.tv_confirm).performClick(); // 删除标签's 确定
        phone.waitFor("the tag deleted", 10000, () -> edits.getChildCount() == 0);
    }

    /** A tap after the main thread's pending work (ButterKnife takes one click per looper pass), no time passing. */
    private void tap(MusicAct music, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        music.findViewById(id).performClick();
    }
}
