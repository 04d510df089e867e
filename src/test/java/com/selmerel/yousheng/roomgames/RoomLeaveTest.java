/*
 * Drives the owner's three ways out of their own room through the UI, then checks the app's room
 * state and the server's record. Each test starts from enterOwnRoom. Two tests read the room id
 * from the activity's private roomId field before acting, because the activity is finished
 * afterwards. Back opens a window: its right button leaves and its left button minimises to the
 * main tabs. The more menu's exit item leads to a confirm dialog that disbands the room. Server
 * checks use /room/getRoomInfo with the saved id.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;

import org.junit.Test;

/** Leave, minimise, disband. */
public class RoomLeaveTest extends RoomGamesBase {
    @Test
    public void backThenExitLeavesTheRoom() {
        FunChatRoomAct room = enterOwnRoom();
        // Read before leaving, because the id is still needed for the server query after the
        // activity has finished.
        int rid = field(room, "roomId");
        room.onBackPressed();
        // onBackPressed alone does not close the room; it shows a window, and that window's right
        // button is the one that leaves.
        topWindow().findViewById(R.id.tv_right).performClick();
        phone.waitFor("the room closing", 10000, room::isFinishing);
        // Lets the leave work queued on the main thread settle before inRoom is read.
        phone.idle(500);
        assertFalse(RoomManager.getInstance().inRoom);
        // Once the owner has left, the server's online count for the room must be zero.
        assertEquals(0, api(token(), "/room/getRoomInfo", "{\"roomId\":" + rid + "}")
                .getAsJsonObject("chatroom").get("onlineNum").getAsInt());
    }

    @Test
    public void minimiseFloatsTheRoomCardAndItReturns() {
        FunChatRoomAct room = enterOwnRoom();
        room.onBackPressed();
        // The left button of the same back window minimises instead, and the main tabs come to the
        // top.
        topWindow().findViewById(R.id.tv_left).performClick();
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);
        // Gives the floating card time to be placed and measured before its size is read.
        phone.idle(2000);
        View card = field(phone.top(), "floatView");
        assertEquals(View.VISIBLE, card.getVisibility());
        // the pill the code places and keeps within the screen
        assertEquals(card.getResources().getDimensionPixelSize(R.dimen.size_px_336_w750), card.getWidth());
        assertEquals(card.getResources().getDimensionPixelSize(R.dimen.size_px_80_w750), card.getHeight());
        // The card shows the name of the room that RoomManager still holds as current.
        assertEquals(RoomManager.getInstance().currentRoom.getName(),
                ((android.widget.TextView) card.findViewById(R.id.tv_room_name)).getText().toString());
        // Minimising keeps the membership, unlike the exit test, where inRoom turns false.
        assertTrue(RoomManager.getInstance().inRoom);
    }

    @Test
    public void ownerDisbandsFromTheMenu() {
        FunChatRoomAct room = enterOwnRoom();
        int rid = field(room, "roomId");
        room.findViewById(R.id.iv_right_more).performClick();
        topWindow().findViewById(R.id.tv_exit).performClick();
        View confirm = topWindow();
        assertTrue(com.selmerel.yousheng.Phone.texts(confirm).contains("是否解散房间?"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the room closing", 10000, room::isFinishing);
        // The disband shows in the room's state field, which must read 2 after the confirm; the
        // online count is not checked here.
        assertEquals(2, api(token(), "/room/getRoomInfo", "{\"roomId\":" + rid + "}")
                .getAsJsonObject("chatroom").get("state").getAsInt());
    }
}
