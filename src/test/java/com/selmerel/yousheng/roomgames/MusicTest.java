package com.selmerel.yousheng.roomgames;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.MusicAct;
import com.selmerel.yousheng.model.Music;

import org.junit.Test;

/** Job 37: the room's music button opens MusicAct with the shared library. */
public class MusicTest extends RoomGamesBase {
    @Test
    public void musicButtonOpensTheLibrary() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.fl_music).performClick();
        phone.waitFor("the music screen", 10000, () -> phone.top() instanceof MusicAct);
        MusicAct music = (MusicAct) phone.top();
        BaseQuickAdapter<Music, ?>[] lists = field(music, "musicAdapters");
        phone.waitFor("the shared music", 10000, () -> lists[1].getData().stream().anyMatch(m -> "晴天".equals(m.name)));
    }
}
