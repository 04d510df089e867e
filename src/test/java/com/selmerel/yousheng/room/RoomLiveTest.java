/*
 * Tests what the room screen does while another user's room is live. The owner acts only over HTTP
 * (notices, kicks, stopping a seat), and each test waits for the app's RoomManager or views to
 * follow. Seat state is read back from the server through seat, which counts seats from 1. The
 * seats list of the screen counts from 0, so seats(room).get(0) is server seat 1.
 */
package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoomLiveTest extends RoomTestBase {

    /** Joining another's room shows its header; another's chat arrives; a kick leaves the room. */
    @Test
    public void othersMessagesArriveAndKickLeaves() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        FunChatRoomAct room = join(main, rid);
        assertTrue(RoomManager.getInstance().inRoom);
        // The message is matched in the data of the message list, so it counts even before its row
        // is laid out.
        api(owner[1], "/room/sendNotice", "{\"roomId\":" + rid + ",\"type\":11,\"msg\":\"大家好呀\"}");
        phone.waitFor("chat line", 10000, () -> roomMessages(room).contains("大家好呀"));

        // The kick names the signed-in user's own id, read from User after login.
        api(owner[1], "/room/roomKicked", "{\"roomId\":" + rid + ",\"kickIdUserId\":\"" + User.get().getId() + "\"}");
        // Leaving is seen on RoomManager.inRoom, the same flag asserted after joining, and the
        // toast is read only once it has dropped.
        phone.waitFor("kicked", 10000, () -> !RoomManager.getInstance().inRoom);
        assertEquals("你被t出房间", ShadowToast.getTextOfLatestToast());
    }

    /** Tapping an empty seat takes it, the mic switch, closed at first, opens and closes the mic, the own seat's menu leaves it; a stopped seat refuses. */
    @Test
    public void takeSeatAndMic() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        // Seat 2 is stopped before the join, so the room screen loads it already stopped.
        api(owner[1], "/room/stopWheat", "{\"roomId\":" + rid + ",\"micLocation\":2}");
        FunChatRoomAct room = join(main, rid);
        phone.idle(1000);
        assertFalse("a listener without a seat has no mic switch", room.findViewById(R.id.iv_mute).isShown());
        // get(1) is server seat 2; a refusal changes nothing to wait for, hence the fixed idle and
        // the check that the server seat is still empty.
        seats(room).get(1).performClick();
        phone.idle(1500);
        assertEquals("", seat(owner[1], rid, 2).get("micUserId").getAsString());

        seats(room).get(0).performClick();
        // Polls the server until seat 1 holds the signed-in user's id, then waits for the mic
        // switch that only a seated user sees.
        phone.waitFor("on seat 1", 10000, () -> User.get().getId().equals(seat(owner[1], rid, 1).get("micUserId").getAsString()));
        phone.waitFor("mic switch", 5000, () -> room.findViewById(R.id.iv_mute).isShown());
        ImageView mic = room.findViewById(R.id.iv_mute);
        // The icon is compared by the resource it was made from, through the Robolectric shadow of
        // its drawable.
        assertEquals("seated with the mic closed: 闭麦", R.drawable.ic_room_mic_mute, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        phone.idle(300);
        assertEquals("打开麦克风", ShadowToast.getTextOfLatestToast());
        assertEquals("开麦", R.drawable.ic_room_mic, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        phone.idle(300);
        assertEquals("关闭麦克风", ShadowToast.getTextOfLatestToast());
        assertEquals("闭麦", R.drawable.ic_room_mic_mute, shadowOf(mic.getDrawable()).getCreatedFromResId());

        phone.waitFor("seat shows me", 10000, () -> seats(room).get(0).findViewById(R.id.iv_head).isShown()); // the room's message 1 arrives over IM
        // Tapping a seat the user already holds opens its menu instead of taking a seat.
        seats(room).get(0).performClick();
        phone.waitFor("own seat menu", 5000, () -> popup() != null && popup().findViewById(R.id.ll_down_mic) != null);
        popup().findViewById(R.id.ll_down_mic).performClick();
        // The server is checked before the view, so the icon's disappearance is awaited only once
        // the seat is really free.
        phone.waitFor("left the seat", 10000, () -> seat(owner[1], rid, 1).get("micUserId").getAsString().isEmpty());
        phone.waitFor("seat shown free", 5000, () -> !seats(room).get(0).findViewById(R.id.iv_head).isShown());
    }
}
