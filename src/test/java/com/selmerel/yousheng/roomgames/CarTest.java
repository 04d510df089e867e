package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;

import org.junit.Test;

/** Job 36: the "+" menu's car entry lists the owned cars; with none, it offers the shop. */
public class CarTest extends RoomGamesBase {
    @Test
    public void carWindowWithoutCarsLeadsToTheShop() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's games", 10000, () -> rowWith(list(menu), "座驾") != null);
        rowWith(list(menu), "座驾").performClick();
        View cars = topWindow();
        phone.idle(1000);
        View buy = cars.findViewById(R.id.tv_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        phone.waitFor("the shop page", 10000, () -> phone.top() instanceof WebAct);
    }
}
