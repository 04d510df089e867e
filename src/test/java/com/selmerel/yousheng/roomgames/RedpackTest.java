/*
 * Tests the room's lucky red packet window and the sent-packet history. The room test sends three
 * times. The first try leaves the diamond amount empty and gets a toast. The second is from a new
 * user with no diamonds and gets the 10014 tip. The third comes after a recharge and spends the
 * diamonds. The history test creates a private packet through the API and reads it on the history
 * screen's second page.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.RedpackListAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** A lucky red packet sent in the room (10014 tip without diamonds), and the history list. */
public class RedpackTest extends RoomGamesBase {
    /**
     * Enters 2 packets, 10 diamonds and a message, then taps send. The window is returned so
     * callers can check its fields or whether it was closed.
     */
    private View fill(FunChatRoomAct room) {
        room.findViewById(R.id.iv_redpack).performClick();
        View window = topWindow();
        ((EditText) window.findViewById(R.id.et_num)).setText("2");
        ((EditText) window.findViewById(R.id.et_zuan)).setText("10");
        ((EditText) window.findViewById(R.id.tv_msg)).setText("大家好");
        window.findViewById(R.id.tv_send).performClick();
        return window;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone does
    public void sendWithoutDiamondsTipsThenSendsAndTheIconSwings() {
        FunChatRoomAct room = enterOwnRoom();
        assertTrue("the room's red packet icon shows", room.findViewById(R.id.iv_redpack).isShown());
        // sending with the diamond amount left empty asks for it and keeps the window
        room.findViewById(R.id.iv_redpack).performClick();
        // Only the packet count is filled in, so sending must show a toast and leave the window
        // open.
        View empty = topWindow();
        ((EditText) empty.findViewById(R.id.et_num)).setText("2");
        empty.findViewById(R.id.tv_send).performClick();
        phone.idle(500);
        assertEquals("请输入红包个数和钻石数", ShadowToast.getTextOfLatestToast());
        // A non-null parent on the root view means the window is still attached.
        assertTrue("the window stays", empty.getRootView().getParent() != null);
        empty.findViewById(R.id.iv_back).performClick();
        phone.idle(500);
        // A new user has no diamonds, so this send should bring up the tip naming the 10 diamonds
        // needed.
        View first = fill(room);
        phone.waitFor("the 10014 tip", 10000, () -> Phone.texts(topWindow()).contains("发送红包需要10钻"));
        // the window is wide enough to read the amount's hint and the send button's word whole
        TextView amount = first.findViewById(R.id.et_zuan), send = first.findViewById(R.id.tv_send);
        assertTrue(Phone.readsWhole(amount, amount.getHint()));
        assertEquals(1, send.getLineCount());
        // Tapping the tip's root view dismisses it before the recharge.
        topWindow().findViewById(R.id.root).performClick();

        recharge();
        // The balance is read before sending so the exact 10-diamond charge can be checked.
        int before = api(token(), "/user/getUserAccountInfoById", "{}").getAsJsonObject("userAccount").get("blueDiamond").getAsInt();
        // no frames are drawn from here: under the test looper an endless view animation never lets time pass
        ShadowChoreographer.setPaused(true);
        View window = fill(room);
        // Once the window's root has no parent, the window has closed and the server has taken
        // exactly the 10 diamonds entered.
        phone.waitFor("the window closing", 10000, () -> window.getRootView().getParent() == null);
        assertEquals(before - 10, api(token(), "/user/getUserAccountInfoById", "{}").getAsJsonObject("userAccount").get("blueDiamond").getAsInt());
        View icon = room.findViewById(R.id.iv_redpack);
        phone.waitFor("the red packet icon swinging", 10000, () -> icon.getAnimation() != null);
        // The animation is cleared and frames resume so the room is left without the endless
        // animation running.
        icon.clearAnimation();
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void historyListsTheSentPacketsOfTheMonth() {
        login();
        recharge();
        String guest = guest();
        // The guest's user ID is read from the guest's own account info, since the private packet
        // is addressed by ID.
        String guestId = api(guest, "/user/getUserAccountInfoById", "{}").getAsJsonObject("userAccount").get("userId").getAsString();
        // a private red packet, as the private chat's red-packet action sends it
        api(token(), "/redpacket/createRedpacket", "{\"toUserId\":\"" + guestId + "\",\"redpacketNum\":1,\"amount\":5,\"type\":1}");

        // The history screen is launched directly rather than reached through the app's screens.
        RedpackListAct list = phone.launch(RedpackListAct.class, new Intent(RuntimeEnvironment.getApplication(), RedpackListAct.class));
        phone.idle(500);
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.vp);
        // Page 1 is used, and its current adapter must hold at least one packet.
        pager.setCurrentItem(1);
        phone.waitFor("the sent packet listed", 10000, () -> {
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> sent = field(list, "currentAdapter");
            return sent.getData().size() > 0;
        });
        // The month label must be four digits, a dash and two digits.
        assertTrue(((android.widget.TextView) list.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d{2}"));
    }
}
