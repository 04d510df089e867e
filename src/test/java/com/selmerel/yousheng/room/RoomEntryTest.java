package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.Phone;

import org.junit.Test;

public class RoomEntryTest extends RoomTestBase {

    /** Job 18: the create button opens the user's own room, whose id is saved. */
    @Test
    public void createButtonOpensOwnRoom() {
        TabMainAct main = login();
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        phone.idle(2000);
        int rid = PrefsManager.getInstance().getInt("rid", 0);
        assertTrue(rid > 0);
        assertEquals(rid, User.get().getRoomId());
        assertTrue(Phone.texts(top().getWindow().getDecorView()).contains("ID：" + rid));
    }
}
