package com.selmerel.yousheng.roomgames;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.AdminAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.SettingRoomAct;

import org.junit.Test;

/** Job 38: the owner's room settings open from the room, and its admins page opens for the owner. */
public class RoomSettingsTest extends RoomGamesBase {
    @Test
    public void ownerOpensTheSettingsAndTheAdminsPage() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_right_setting).performClick();
        phone.waitFor("the settings", 10000, () -> phone.top() instanceof SettingRoomAct);
        phone.top().findViewById(R.id.ll_manager).performClick();
        phone.waitFor("the admins page", 10000, () -> phone.top() instanceof AdminAct);
    }
}
