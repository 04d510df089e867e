package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;

import org.junit.Test;

public class SeatControlTest extends RoomTestBase {

    private static JsonObject seat(String token, int roomId, int pos) {
        JsonObject info = api(token, "/room/getRoomInfo", "{\"roomId\":" + roomId + "}").getAsJsonObject("data");
        return info.getAsJsonArray("mic").get(pos - 1).getAsJsonObject();
    }

    /** Taps a seat and then an entry of the menu or user card it opens (a card once its user has loaded). */
    private void seatMenu(FunChatRoomAct room, int seat, int entry) {
        seats(room).get(seat).performClick();
        phone.waitFor("seat menu", 5000, () -> popup() != null && popup().findViewById(entry) != null && popup().findViewById(entry).isShown()
                && (popup().findViewById(R.id.tv_id) == null || Phone.texts(popup()).contains("ID：")));
        popup().findViewById(entry).performClick();
    }

    /** Job 22: in own room, the owner gives music right, mutes and kicks a seated user, and locks an empty seat. */
    @Test
    public void ownerControlsSeats() {
        TabMainAct main = login();
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) top();
        phone.idle(1500);
        int rid = User.get().getRoomId();
        String[] guest = otherUser();
        api(guest[1], "/room/roomJoin", "{\"roomId\":" + rid + "}");
        api(guest[1], "/room/upperWheat", "{\"roomId\":" + rid + ",\"micLocation\":1}");
        phone.waitFor("guest seated", 10000, () -> seats(room).get(0).findViewById(R.id.iv_head).isShown());

        seatMenu(room, 0, R.id.tv_mic_music);
        phone.waitFor("music right", 10000, () -> seat(token(), rid, 1).get("musicAuth").getAsInt() == 1);
        seatMenu(room, 0, R.id.tv_mic_mute);
        phone.waitFor("muted", 10000, () -> seat(token(), rid, 1).get("state").getAsInt() == 3);
        phone.waitFor("mute shown", 5000, () -> seats(room).get(0).findViewById(R.id.iv_close_mic).isShown());

        seatMenu(room, 1, R.id.tv_del);
        phone.waitFor("locked", 10000, () -> seat(token(), rid, 2).get("state").getAsInt() == 2);
        ImageView bottom = seats(room).get(1).findViewById(R.id.iv_bottom);
        phone.waitFor("lock shown", 5000, () -> shadowOf(bottom.getDrawable()).getCreatedFromResId() == R.drawable.ic_mic_stop);

        seatMenu(room, 0, R.id.tv_room_out);
        phone.waitFor("kick confirm", 5000, () -> popup() != null && popup().findViewById(R.id.tv_confirm) != null);
        assertTrue(Phone.texts(popup()).contains("踢出房间"));
        popup().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("kicked", 10000, () -> seat(token(), rid, 1).get("micUserId").getAsString().isEmpty());
        phone.waitFor("seat freed", 5000, () -> !seats(room).get(0).findViewById(R.id.iv_head).isShown());
    }
}
