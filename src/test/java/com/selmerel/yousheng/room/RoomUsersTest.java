/*
 * Tests the room's user screens, with the signed-in user joined to another user's room that other
 * users have joined or been invited to over HTTP. One test follows the online count to the user
 * list, filters it by a user id and opens a user card from an avatar. The other sends a room
 * invitation to a friend and reads it from the friend's IM inbox through inbox. That card is then
 * sent back over the server's IM and opened from a chat. Each step waits for the app's screen to
 * change, or for the server, before acting on it.
 */
package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.RoomUserInvateAct;
import com.selmerel.yousheng.chatroom.RoomUserListAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;

import org.junit.Test;

public class RoomUsersTest extends RoomTestBase {

    /** The online count lists the room's users; the search narrows them on the phone; an avatar opens the user card. */
    @Test
    public void onlineListSearchesAndOpensCard() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        String[] guest = guestIn(rid);
        FunChatRoomAct room = join(main, rid);
        room.findViewById(R.id.ll_user_count).performClick();
        phone.waitFor("online list", 10000, () -> top() instanceof RoomUserListAct);
        Activity list = top();
        RecyclerView rv = list.findViewById(R.id.rv_user);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Three rows stand for the owner, the guest and the signed-in user; waiting for "ID：" too
        // makes sure the rows are bound and not only held as data.
        phone.waitFor("three online", 10000, () -> rows.getData().size() == 3 && Phone.texts(rv).contains("ID："));
        assertFalse("users in the room are not marked offline", Phone.texts(rv).contains("下线"));
        ((EditText) list.findViewById(R.id.et_user)).setText(guest[0]);
        phone.idle(300);
        assertEquals(1, rows.getData().size());
        rv.getChildAt(0).findViewById(R.id.iv_head).performClick();
        phone.waitFor("user card", 10000, () -> popup() != null && Phone.texts(popup()).contains("ID：" + guest[0]));
    }

    /** The card messages (custom IM elements) a user's IM inbox holds. */
    private static String cardTo(String[] user) {
        // Each call signs the user in to IM again and polls from 0, so repeated calls from waitFor
        // see the whole inbox.
        for (JsonElement m : inbox(user)) {
            JsonObject o = m.getAsJsonObject();
            // Returns the data of the first one-to-one message whose data contains "chatType":3,
            // or null below while none has arrived, which keeps waitFor polling.
            if (o.get("convType").getAsString().equals("C2C") && o.get("data").getAsString().contains("\"chatType\":3")) return o.get("data").getAsString();
        }
        return null;
    }

    private static View clickableAncestor(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** A friend is listed under its tag; inviting sends the room card over IM; the card, received, opens the room. */
    @Test
    public void inviteSendsRoomCardThatOpensRoom() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        String[] friend = otherUser();
        // Each user follows the other before the join, so the invite screen has the friend to
        // list.
        api(token(), "/user/saveConcern", "{\"toUserId\":\"" + friend[0] + "\"}");
        api(friend[1], "/user/saveConcern", "{\"toUserId\":\"" + User.get().getId() + "\"}");
        FunChatRoomAct room = join(main, rid);
        room.findViewById(R.id.iv_invate).performClick();
        phone.waitFor("invite screen", 10000, () -> top() instanceof RoomUserInvateAct);
        Activity invite = top();
        phone.waitFor("friend listed", 10000, () -> invite.findViewById(R.id.rv_online) != null
                && Phone.texts(invite.findViewById(R.id.rv_online)).contains("ID：" + friend[0]));
        // The first row is taken as the friend's, being the only one the test expects.
        View button = ((RecyclerView) invite.findViewById(R.id.rv_online)).getChildAt(0).findViewById(R.id.tv_invate);
        button.performClick();
        phone.waitFor("invited", 5000, () -> Phone.texts(invite.findViewById(R.id.rv_online)).contains("已邀请"));
        String[] card = new String[1];
        // The assignment inside the condition keeps the card found, so it can be sent back later.
        phone.waitFor("card at friend", 10000, () -> (card[0] = cardTo(friend)) != null);
        assertTrue(card[0], card[0].contains("\"rid\":" + rid));

        // the user leaves the room; the friend's app would send the same card back
        View back = invite.findViewById(R.id.view_back);
        assertEquals(R.drawable.ic_title_back, shadowOf(((ImageView) back).getDrawable()).getCreatedFromResId()); // the title bars' 返回
        // The tap backs out of the invite screen to the room, which must be on top before its own
        // back press.
        phone.tap(back);
        phone.waitFor("room again", 5000, () -> top() == room);
        room.onBackPressed();
        // The back press in the room shows a popup, whose right button leaves the room.
        popup().findViewById(R.id.tv_right).performClick();
        phone.waitFor("left room", 10000, () -> top() == main);
        // Gson quotes the card's text, so it goes in as one JSON string, just as it was received.
        api(null, "/im/send", "{\"from\":\"" + friend[0] + "\",\"convType\":\"C2C\",\"to\":\"" + User.get().getId()
                + "\",\"elemType\":\"custom\",\"data\":" + new com.google.gson.Gson().toJson(card[0]) + "}");
        FunChatAct.start(main, friend[0], "好友", "背包");
        phone.waitFor("chat", 10000, () -> top() instanceof FunChatAct);
        Activity chat = top();
        phone.waitFor("room card", 10000, () -> chat.findViewById(R.id.tv_room) != null);
        // The room was joined shortly before, and RoomManager drops a join closer than 2 s to the
        // last.
        pauseBetweenJoins();
        // The room's text view may not take clicks itself, so the nearest ancestor that does is
        // tapped.
        clickableAncestor(chat.findViewById(R.id.tv_room)).performClick();
        phone.waitFor("room opened", 15000, () -> top() instanceof FunChatRoomAct
                && Phone.texts(top().getWindow().getDecorView()).contains("ID：" + rid));
    }
}
