/*
 * Drives the private matching screen against the test server, with a second user who calls doMatch
 * over HTTP so that someone is already waiting at a price. Each test calls openMatching first,
 * which signs in and waits for the price dialog, and then presses that dialog's centre button.
 * Recharges decide whether matching is refused for lack of diamonds or goes ahead.
 */
package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.MatchingAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;

import org.junit.Test;

public class MatchingTest extends RoomTestBase {

    /**
     * Signs in first, since the launch builds its intent from the top activity, which login leaves
     * on the main tabs; callers reach the dialog again through Phone.dialog().
     */
    private MatchingAct openMatching() {
        login();
        MatchingAct act = phone.launch(MatchingAct.class, new Intent(top(), MatchingAct.class));
        phone.waitFor("price dialog", 10000, () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.center_btn) != null);
        return act;
    }

    /** With another user waiting at the same price, matching enters the private room. */
    @Test
    public void matchEntersRoom() {
        String[] other = otherUser();
        recharge(other[1], 2);
        int code;
        // Any other code ends the loop, and the assertion below then fails.
        do {
            code = api(other[1], "/room/doMatch", "{\"priceId\":2}").get("code").getAsInt();
        } while (code == 0); // a stale waiter from an earlier test is paired off first
        assertEquals(80051, code);
        openMatching();
        // The recharge comes after openMatching because the signed-in user's token exists only
        // once login has run.
        recharge(token(), 2);
        Phone.dialog().findViewById(R.id.center_btn).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        assertTrue(RoomManager.getInstance().inRoom);
    }

    /** 10014 offers recharge; with diamonds and nobody waiting, 80051 shows the countdown. */
    @Test
    public void unpaidOffersRechargeAndWaitingCountsDown() {
        MatchingAct act = openMatching();
        Dialog prices = Phone.dialog();
        prices.findViewById(R.id.center_btn).performClick();
        // The recharge offer is told from the price dialog only by being a different dialog.
        phone.waitFor("recharge offer", 10000, () -> Phone.dialog() != null && Phone.dialog() != prices);
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("私密匹配需要100"));

        recharge(token(), 3);
        // Diamonds are added before the offer is closed, so the next tap on the match button is
        // paid.
        Phone.dialog().dismiss();
        act.findViewById(R.id.goto_match_btn).performClick();
        phone.idle(1500);
        TextView tips = act.findViewById(R.id.tips_tv);
        phone.waitFor("countdown", 10000, () -> act.findViewById(R.id.countdown_tips).getVisibility() == View.VISIBLE);
        assertEquals("小仙女正在路上...", tips.getText().toString());
        assertNotNull(((TextView) act.findViewById(R.id.countdown_tips)).getText());
    }
}
