/*
 * Tests the charm-value game. It is started from the room's "+" menu through the number game
 * screen, which turns on value labels in the room's seat header. The room's "more" menu turns them
 * off again.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.NumberPlayAct;

import org.junit.Test;

/** The charm/number game opened through NumberPlayAct shows the values on the seats; the menu closes it. */
public class CharmGameTest extends RoomGamesBase {
    @Test
    public void numberPlayOpensTheValuesOnTheSeatsAndTheMenuClosesThem() {
        FunChatRoomAct room = enterOwnRoom();
        // The value labels live in the header view of the room's micSeats panel, which is reached
        // by reflection.
        View values = ((View) field(field(room, "micSeats"), "headView")).findViewById(R.id.ll_number_left);
        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's games", 10000, () -> rowWith(list(menu), "魅力值") != null);
        rowWith(list(menu), "魅力值").performClick();
        phone.waitFor("the number game screen", 10000, () -> phone.top() instanceof NumberPlayAct);
        NumberPlayAct numbers = (NumberPlayAct) phone.top();
        numbers.findViewById(R.id.tv_open).performClick();
        // Starting the game should close the number screen and show the labels.
        phone.waitFor("the values on the seats", 10000, () -> phone.top() == room && values.getVisibility() == View.VISIBLE);

        room.findViewById(R.id.iv_right_more).performClick();
        android.widget.TextView toggle = topWindow().findViewById(R.id.tv_open);
        // The toggle's text decides its action. If it still reads 打开魅力值, it is tapped once and the
        // menu reopened, so the next tap is known to turn the labels off.
        if (toggle.getText().toString().equals("打开魅力值")) {
            toggle.performClick();
            room.findViewById(R.id.iv_right_more).performClick();
            toggle = topWindow().findViewById(R.id.tv_open);
        }
        assertTrue(toggle.getText().toString().equals("关闭魅力值"));
        toggle.performClick();
        phone.waitFor("the values hidden", 10000, () -> values.getVisibility() != View.VISIBLE);
    }
}
