/*
 * Tests a room's seat controls against the server, from both the owner's side and the placed
 * user's side. Owner tests create their own room, tap a seat, pick an entry in the menu or user
 * card it opens, and then wait for the change twice: first in the server's seat record (read with
 * seat(token, roomId, location)), then in the seat's views. Seat views are counted from 0 in
 * seats(room), while server mic locations start at 1, so view 2 is location 3 and view 1 is
 * location 2. The placed-user test instead joins another user's room and answers that owner's
 * call.
 */
package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.RoomUserListAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;

import org.junit.Test;

public class SeatControlTest extends RoomTestBase {

    /** Taps a seat and then an entry of the menu or user card it opens (a card once its user has loaded). */
    private void seatMenu(FunChatRoomAct room, int seat, int entry) {
        // Tapping the seat view opens either a seat menu or, on an occupied seat, a user card.
        seats(room).get(seat).performClick();
        // The entry must be present and shown before it is clicked. If the popup has an ID field
        // it is a user card, so the wait also needs "ID：" in its text, which shows the user has
        // loaded.
        phone.waitFor("seat menu", 5000, () -> popup() != null && popup().findViewById(entry) != null && popup().findViewById(entry).isShown()
                && (popup().findViewById(R.id.tv_id) == null || Phone.texts(popup()).contains("ID：")));
        popup().findViewById(entry).performClick();
    }

    /**
     * Logs in, taps the create-room button and waits up to 15 s for the room screen. It then lets
     * 1500 ms pass before returning that screen.
     */
    private FunChatRoomAct ownRoom() {
        TabMainAct main = login();
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        phone.idle(1500);
        return (FunChatRoomAct) top();
    }

    /** The seat a user was asked to take (message 15 in the user's IM inbox), 0 if none. */
    private static int askedSeat(String[] user) {
        // Only the first matching message counts, and the result stays 0 until that message
        // arrives, so callers poll this inside waitFor. For example, data {"type":15,"pos":3}
        // gives 3.
        for (JsonElement m : inbox(user)) {
            String data = m.getAsJsonObject().get("data").getAsString();
            if (data.contains("\"type\":15")) return JsonParser.parseString(data).getAsJsonObject().get("pos").getAsInt();
        }
        return 0;
    }

    /** The owner places an online user on an empty seat, who is asked to take it; and clears a seated user's charm. */
    @Test
    public void ownerPlacesUserAndClearsCharm() {
        FunChatRoomAct room = ownRoom();
        int rid = User.get().getRoomId();
        String[] guest = guestIn(rid);
        // Seat view 2 is empty here, so its menu's tv_man entry opens the room's user list for
        // choosing who to place.
        seatMenu(room, 2, R.id.tv_man);
        phone.waitFor("user list", 10000, () -> top() instanceof RoomUserListAct);
        Activity list = top();
        RecyclerView rows = list.findViewById(R.id.rv_user);
        phone.waitFor("guest listed", 10000, () -> Phone.texts(rows).contains("ID：" + guest[0]));
        int at = 0;
        while (!Phone.texts(rows.getChildAt(at)).contains("ID：" + guest[0])) at++;
        View row = rows.getChildAt(at);
        assertEquals("抱上麦", ((TextView) row.findViewById(R.id.tv_invate)).getText().toString());
        row.findViewById(R.id.tv_invate).performClick();
        // Seat view 2 is mic location 3, so the invite must ask the guest for seat 3.
        phone.waitFor("guest asked", 10000, () -> askedSeat(guest) == 3);
        list.finish();
        // The guest accepts by taking location 3 with its own token. Closing the list first lets
        // the room become the top screen again.
        api(guest[1], "/room/upperWheat", "{\"roomId\":" + rid + ",\"micLocation\":3}");
        phone.waitFor("guest seated", 10000, () -> top() == room && seats(room).get(2).findViewById(R.id.iv_head).isShown());

        api(token(), "/game123/openGame", "{\"roomId\":" + rid + "}");
        String[] giver = otherUser();
        recharge(giver[1], 1);
        api(giver[1], "/room/roomJoin", "{\"roomId\":" + rid + "}");
        // A second user, recharged and in the room, sends the guest two of gift 3 so that the
        // seated guest has a charm value to clear.
        api(giver[1], "/gift/sendGift", "{\"toUserIds\":\"" + guest[0] + "\",\"giftId\":3,\"giftNum\":2,\"roomId\":" + rid + ",\"type\":1}");
        TextView charm = seats(room).get(2).findViewById(R.id.tv_number);
        phone.waitFor("charm shown", 10000, () -> charm.isShown() && charm.getText().toString().equals("20"));
        // Clearing charm goes through a confirmation dialog. The server's blueAmount for location
        // 3 must reach 0 before the seat's label is expected to read "0".
        seatMenu(room, 2, R.id.bt_eliminate_charm);
        phone.waitFor("clear dialog", 5000, () -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.tv_commit) != null);
        phone.idle(300); // a click right after another is dropped by ButterKnife's debounce until the next frame
        Phone.dialog().findViewById(R.id.tv_commit).performClick();
        phone.waitFor("charm cleared", 10000, () -> seat(token(), rid, 3).get("blueAmount").getAsInt() == 0);
        phone.waitFor("cleared shown", 5000, () -> charm.getText().toString().equals("0"));
    }

    /** The placed user's side: the owner's call (message 15) asks to take the seat; accepting takes it. */
    @Test
    public void placedUserIsAskedAndTakesTheSeat() {
        // Here the logged-in user is the one being placed, in a room owned by another user.
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        FunChatRoomAct room = join(main, rid);
        // The owner, using its own token, puts this user on location 2, which should reach the app
        // as a call to take the seat.
        api(owner[1], "/room/holdWheat", "{\"roomId\":" + rid + ",\"micUserId\":\"" + User.get().getId() + "\",\"micLocation\":2}");
        phone.waitFor("host call", 10000, () -> popup() != null && Phone.texts(popup()).contains("立即上麦"));
        popup().findViewById(R.id.tv_confirm).performClick();
        // Accepting the call must leave the server's location 2 holding this user's ID. Only then
        // is seat view 1 expected to show a head.
        phone.waitFor("seated", 10000, () -> User.get().getId().equals(seat(token(), rid, 2).get("micUserId").getAsString()));
        phone.waitFor("seat shown", 5000, () -> seats(room).get(1).findViewById(R.id.iv_head).isShown());
    }

    /** In own room, the owner gives music right, mutes and kicks a seated user, and locks an empty seat. */
    @Test
    public void ownerControlsSeats() {
        // All steps on seat view 0 need the guest still seated, so the kick comes last.
        FunChatRoomAct room = ownRoom();
        int rid = User.get().getRoomId();
        String[] guest = guestIn(rid);
        // The guest takes location 1, which is seat view 0.
        api(guest[1], "/room/upperWheat", "{\"roomId\":" + rid + ",\"micLocation\":1}");
        phone.waitFor("guest seated", 10000, () -> seats(room).get(0).findViewById(R.id.iv_head).isShown());
        // a guest on the right header seat (9号麦) shows there
        api(guestIn(rid)[1], "/room/upperWheat", "{\"roomId\":" + rid + ",\"micLocation\":9}");
        // The second guest at location 9 appears in the room header rather than in the seat list.
        // The wait is for that name to begin with 用户.
        TextView right = room.findViewById(R.id.tv_right_name);
        phone.waitFor("right seat taken", 10000, () -> right.getText().toString().startsWith("用户"));
        assertTrue("the right header seat shows", right.isShown());

        // Granting music rights should set musicAuth to 1 for location 1. Muting should set state
        // to 3 and show the closed-mic icon.
        seatMenu(room, 0, R.id.tv_mic_music);
        phone.waitFor("music right", 10000, () -> seat(token(), rid, 1).get("musicAuth").getAsInt() == 1);
        seatMenu(room, 0, R.id.tv_mic_mute);
        phone.waitFor("muted", 10000, () -> seat(token(), rid, 1).get("state").getAsInt() == 3);
        phone.waitFor("mute shown", 5000, () -> seats(room).get(0).findViewById(R.id.iv_close_mic).isShown());

        // Seat view 1 (location 2) is empty. Its tv_del entry locks it, which the server records
        // as state 2 and the seat shows with the ic_mic_stop picture.
        seatMenu(room, 1, R.id.tv_del);
        phone.waitFor("locked", 10000, () -> seat(token(), rid, 2).get("state").getAsInt() == 2);
        ImageView bottom = seats(room).get(1).findViewById(R.id.iv_bottom);
        phone.waitFor("lock shown", 5000, () -> shadowOf(bottom.getDrawable()).getCreatedFromResId() == R.drawable.ic_mic_stop);

        // The kick asks for confirmation with 踢出房间. Once confirmed, location 1's micUserId becomes
        // empty and seat view 0 hides its head.
        seatMenu(room, 0, R.id.tv_room_out);
        phone.waitFor("kick confirm", 5000, () -> popup() != null && popup().findViewById(R.id.tv_confirm) != null);
        assertTrue(Phone.texts(popup()).contains("踢出房间"));
        popup().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("kicked", 10000, () -> seat(token(), rid, 1).get("micUserId").getAsString().isEmpty());
        phone.waitFor("seat freed", 5000, () -> !seats(room).get(0).findViewById(R.id.iv_head).isShown());
    }
}
