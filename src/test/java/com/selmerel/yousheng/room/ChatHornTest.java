/*
 * Robolectric tests of the room's chat: public messages, an @mention from a user's card, stickers,
 * the owner closing and reopening the public screen, and the paid world horn. Each test logs in,
 * joins or creates a room and sends through the chat popup with write. It then waits on
 * roomMessages, roomMsgs, popup texts or the latest toast. Actions of other users, such as taking
 * a seat, closing the screen or sending a horn, go to the server through api.
 */
package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.social.SocialBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatHornTest extends RoomTestBase {

    /**
     * Types the text into et_chat of the given view and presses its send button, so the view has
     * to be one that holds both, such as the chat popup.
     */
    private static void write(View box, String text) {
        ((EditText) box.findViewById(R.id.et_chat)).setText(text);
        box.findViewById(R.id.tv_send).performClick();
    }

    /** A public message written in the room appears in its message list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp") // the default screen leaves the message list no height
    public void publicMessageAppears() {
        TabMainAct main = login();
        String[] other = otherUser();
        int rid = roomOf(other);
        FunChatRoomAct room = join(main, rid);
        // iv_msg opens the chat popup that write then sends through.
        room.findViewById(R.id.iv_msg).performClick();
        phone.idle(500);
        write(popup(), "晚上好");
        phone.waitFor("own message", 10000, () -> roomMessages(room).contains("晚上好"));
        android.support.v7.widget.RecyclerView rows = room.findViewById(R.id.rv_msg);
        // Besides reaching roomMessages, the message must be laid out as a row in rv_msg, which
        // needs the taller screen set above.
        phone.waitFor("message row", 5000, () -> SocialBase.rowWith(rows, "晚上好") != null);
        View row = SocialBase.rowWith(rows, "晚上好");
        // the gift and game rows' pictures squeezed the text; the avatar, which the chat row never fills, showed a grey square
        for (int id : new int[]{R.id.iv_gift, R.id.iv_icon, R.id.iv_user_head}) {
            View picture = row.findViewById(id);
            // A view the row does not contain passes, and a view it does contain must be hidden.
            assertTrue("a chat row holds no empty picture", picture == null || !picture.isShown());
        }
    }

    /** An @mention from a user's card and a sticker appear in the list; while the owner keeps the public screen closed, nothing more shows. */
    @Test
    public void mentionStickerAndClosedScreen() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        String[] guest = guestIn(rid);
        // The guest takes mic seat 1 through the API, which in the room is the first seat view,
        // index 0.
        api(guest[1], "/room/upperWheat", "{\"roomId\":" + rid + ",\"micLocation\":1}");
        FunChatRoomAct room = join(main, rid);
        phone.waitFor("guest seated", 10000, () -> seats(room).get(0).findViewById(R.id.iv_head).isShown());
        seats(room).get(0).performClick();
        // The user card is recognised by the guest's ID line.
        phone.waitFor("user card", 10000, () -> popup() != null && Phone.texts(popup()).contains("ID：" + guest[0]));
        // tv_to fills the chat box with an @mention of the seated user; the test only requires @
        // followed by at least one more character.
        popup().findViewById(R.id.tv_to).performClick();
        phone.idle(500);
        String mention = ((EditText) popup().findViewById(R.id.et_chat)).getText().toString();
        assertTrue(mention, mention.startsWith("@") && mention.length() > 1);
        write(popup(), mention + " 你好");
        phone.waitFor("mention", 10000, () -> roomMessages(room).contains(mention + " 你好"));

        room.findViewById(R.id.iv_face).performClick();
        android.support.v7.widget.RecyclerView faces = popup().findViewById(R.id.rv_face);
        phone.waitFor("stickers", 10000, () -> faces.getChildCount() > 0);
        faces.getChildAt(0).performClick();
        // The sticker arrives as a message of type 14 whose image URL ends in the first face
        // picture's path.
        phone.waitFor("sticker", 10000, () -> roomMsgs(room).stream().anyMatch(m -> m.type == 14 && m.imgUrl.endsWith("/cos/face/1.png")));

        api(owner[1], "/room/closeScreen", "{\"roomId\":" + rid + "}");
        phone.waitFor("screen closed", 10000, () -> roomMessages(room).contains("公屏已关闭"));
        // The notice is sent while the screen is closed. Waiting for the reopen message afterwards
        // shows that later events have arrived, so the absence check that follows is meaningful.
        api(owner[1], "/room/sendNotice", "{\"roomId\":" + rid + ",\"msg\":\"关着说\",\"type\":11}");
        api(owner[1], "/room/openScreen", "{\"roomId\":" + rid + "}");
        phone.waitFor("screen opened", 10000, () -> roomMessages(room).contains("公屏已打开"));
        assertFalse(roomMessages(room).contains("关着说"));
    }

    /** A horn without horns or diamonds offers recharge; after a recharge it is sent for the diamonds picked. */
    @Test
    public void hornNeedsDiamonds() {
        TabMainAct main = login();
        // The user creates a room of its own through iv_create_room instead of joining one.
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) top();
        phone.idle(1500);
        room.findViewById(R.id.iv_msg).performClick();
        phone.idle(1000);
        View horn = popup();
        // tv_world switches the popup to the world horn.
        horn.findViewById(R.id.tv_world).performClick();
        write(horn, "喇叭一响");
        // A popup other than the horn popup appears, the recharge offer, because the user has no
        // horns or diamonds yet.
        phone.waitFor("recharge offer", 10000, () -> popup() != horn && popup() != null);
        assertTrue(Phone.texts(popup()).contains("发送喇叭需要"));

        recharge(token(), 1);
        long before = blue(token());
        // The price read back from tv_price after the two raises is the amount the diamonds must
        // drop by.
        horn.findViewById(R.id.iv_add).performClick(); // two diamonds over the horn price
        horn.findViewById(R.id.iv_add).performClick();
        int amount = Integer.parseInt(((TextView) horn.findViewById(R.id.tv_price)).getText().toString());
        write(horn, "喇叭一响");
        phone.waitFor("sent", 10000, () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The blue balance falls by exactly the price shown.
        assertEquals(before - amount, blue(token()));
    }

    /** Another user's world horn slides in on the room screen. */
    @Test
    public void othersHornSlidesIn() {
        framesFollowClock();
        TabMainAct main = login();
        String[] other = otherUser();
        int rid = roomOf(other);
        FunChatRoomAct room = join(main, rid);
        recharge(other[1], 2); // the offer brings a horn
        api(other[1], "/notice/sendHorn", "{\"content\":\"今晚一起唱歌\",\"roomId\":" + rid + "}");
        // The banner is found by searching the texts under ll on the room screen.
        phone.waitFor("horn banner", 10000, () -> Phone.texts(room.findViewById(R.id.ll)).contains("今晚一起唱歌"));
    }
}
