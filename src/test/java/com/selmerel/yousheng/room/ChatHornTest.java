package com.selmerel.yousheng.room;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatHornTest extends RoomTestBase {

    private static void write(View box, String text) {
        ((EditText) box.findViewById(R.id.et_chat)).setText(text);
        box.findViewById(R.id.tv_send).performClick();
    }

    /** Job 25: a public message written in the room appears in its message list. */
    @Test
    public void publicMessageAppears() {
        TabMainAct main = login();
        String[] other = otherUser();
        int rid = roomOf(other);
        FunChatRoomAct room = join(main, rid);
        room.findViewById(R.id.iv_msg).performClick();
        phone.idle(500);
        write(popup(), "晚上好");
        phone.waitFor("own message", 10000, () -> roomMessages(room).contains("晚上好"));

    }

    /** Job 26: a horn without horns or diamonds offers recharge; after a recharge it is sent. */
    @Test
    public void hornNeedsDiamonds() {
        TabMainAct main = login();
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) top();
        phone.idle(1500);
        room.findViewById(R.id.iv_msg).performClick();
        phone.idle(1000);
        View horn = popup();
        horn.findViewById(R.id.tv_world).performClick();
        write(horn, "喇叭一响");
        phone.waitFor("recharge offer", 10000, () -> popup() != horn && popup() != null);
        assertTrue(Phone.texts(popup()).contains("发送喇叭需要"));

        recharge(token(), 1);
        write(horn, "喇叭一响");
        phone.waitFor("sent", 10000, () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 26: another user's world horn slides in on the room screen. */
    @Test
    public void othersHornSlidesIn() {
        framesFollowClock();
        TabMainAct main = login();
        String[] other = otherUser();
        int rid = roomOf(other);
        FunChatRoomAct room = join(main, rid);
        recharge(other[1], 2); // the offer brings a horn
        api(other[1], "/notice/sendHorn", "{\"content\":\"今晚一起唱歌\",\"roomId\":" + rid + "}");
        phone.waitFor("horn banner", 10000, () -> Phone.texts(room.findViewById(R.id.ll)).contains("今晚一起唱歌"));
    }
}
