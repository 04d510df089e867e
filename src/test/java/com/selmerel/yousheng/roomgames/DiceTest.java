/*
 * Tests the owner's random game from the "+" menu. It shows dice on the owner's seat header and
 * posts a 掷出了 result message only after a delay.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;

import org.junit.Test;

/** The owner's "random" from the "+" menu rolls the dice on their seat. */
public class DiceTest extends RoomGamesBase {
    @Test
    public void randomShowsTheDiceOnTheSeatAndTheResultAfterThreeSeconds() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        // There is no wait for the menu's rows, so 500 ms are allowed for them to load before the
        // row is looked up.
        phone.idle(500);
        rowWith(list(menu), room.getString(R.string.random_game)).performClick();
        View dice = ((View) field(field(room, "micSeats"), "headView")).findViewById(R.id.iv_random_left);
        phone.waitFor("the dice on the seat", 10000, () -> dice.getVisibility() == View.VISIBLE);
        // No result message while the dice are showing; 3200 ms later, it must have been posted.
        assertFalse(messages(room).contains("掷出了"));
        phone.idle(3200);
        assertEquals(true, messages(room).contains("掷出了"));
    }
}
