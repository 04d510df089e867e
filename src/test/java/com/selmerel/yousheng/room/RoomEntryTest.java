package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.Phone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmerel.yousheng.chatroom.manager.RoomManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class RoomEntryTest extends RoomTestBase {

    /** The create button opens the user's own room, whose id is saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // for the room's screenshot
    @Config(qualifiers = "w360dp-h780dp")
    public void createButtonOpensOwnRoom() throws Exception {
        TabMainAct main = login();
        main.findViewById(R.id.iv_create_room).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        phone.idle(2000);
        int rid = PrefsManager.getInstance().getInt("rid", 0);
        assertTrue(rid > 0);
        assertEquals(rid, User.get().getRoomId());
        assertTrue(Phone.texts(top().getWindow().getDecorView()).contains("ID：" + rid));
        Phone.screenshot(top().getWindow().getDecorView(), "room"); // its bars and game icons, each with its word
    }

    /** A room with a password asks for it, in a box whose words read whole; a wrong one is refused, the right one enters. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone does
    public void lockedRoomAsksPassword() {
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        api(owner[1], "/room/roomUpdate", "{\"id\":" + rid + ",\"name\":\"密室\",\"password\":\"1234\"}");
        RoomManager.getInstance().joinRoom(main, rid);
        phone.waitFor("password asked", 10000, () -> popup() != null && popup().findViewById(R.id.et_pd) != null);
        View box = popup();
        String[] words = {"房间密码", "请输入密码", "取消", "确定"};
        int[] ids = {R.id.tv_title, R.id.et_pd, R.id.tv_cancel, R.id.tv_confirm};
        for (int i = 0; i < ids.length; i++) {
            TextView view = box.findViewById(ids[i]);
            assertEquals(words[i], (view.getText().length() > 0 ? view.getText() : view.getHint()).toString());
            assertTrue(words[i] + " reads whole", Phone.readsWhole(view, words[i]));
        }
        ((EditText) box.findViewById(R.id.et_pd)).setText("0000");
        pauseBetweenJoins();
        box.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("refused", 10000, () -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) box.findViewById(R.id.et_pd)).setText("1234");
        pauseBetweenJoins();
        box.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        phone.waitFor("room info", 10000, () -> Phone.texts(top().getWindow().getDecorView()).contains("ID：" + rid));
    }

    /** A paid (1v1) room offers its prices; without diamonds the choice offers recharge; after it the price is paid and the room opens. */
    @Test
    public void paidRoomOffersPrices() {
        TabMainAct main = login();
        String[] waiter = otherUser(), matcher = otherUser();
        recharge(waiter[1], 1);
        recharge(matcher[1], 1);
        while (api(waiter[1], "/room/doMatch", "{\"priceId\":1}").get("code").getAsInt() == 0) ; // a stale waiter is paired off first
        int rid = api(matcher[1], "/room/doMatch", "{\"priceId\":1}").getAsJsonObject("data").get("roomId").getAsInt();
        RoomManager.getInstance().joinRoom(main, rid);
        phone.waitFor("prices offered", 10000, () -> popup() != null && popup().findViewById(R.id.button_price1) != null);
        View prices = popup();
        assertEquals("50", ((TextView) prices.findViewById(R.id.button_price1)).getText().toString());
        prices.findViewById(R.id.button_price1).performClick();
        pauseBetweenJoins();
        prices.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("recharge offered", 10000, () -> popup() != null && popup() != prices
                && Phone.texts(popup()).contains("需要50钻"));
        popup().findViewById(R.id.root).performClick(); // a tap beside the offer closes it
        recharge(token(), 1);
        pauseBetweenJoins();
        prices.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        assertEquals(60 - 50, blue(token()));
    }
}
