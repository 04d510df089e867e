package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.model.User;

import org.junit.Test;

/** The "+" menu's car entry lists the owned cars with their pictures and shows a tapped one in the room; with none, it offers the shop. */
public class CarTest extends RoomGamesBase {
    @Test
    public void carWindowWithoutCarsLeadsToTheShop() {
        View cars = carWindow(enterOwnRoom());
        View buy = cars.findViewById(R.id.tv_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        phone.waitFor("the shop page", 10000, () -> phone.top() instanceof WebAct);
    }

    @Test
    public void tappedCarShowsInTheRoom() {
        FunChatRoomAct room = enterOwnRoom();
        server.buyCar(User.get().getId(), 1);
        View cars = carWindow(room);
        phone.waitFor("my car listed", 10000, () -> rowWith(list(cars), "跑车") != null);
        ImageView picture = rowWith(list(cars), "跑车").findViewById(R.id.iv_icon);
        phone.waitFor("my car's picture", 10000, () -> picture.getDrawable() != null);
        // picture over name, as the gift cells: the four-column grid leaves no room beside the picture
        assertTrue(Phone.liesBelow(rowWith(list(cars), "跑车").findViewById(R.id.tv_name), picture));
        rowWith(list(cars), "跑车").performClick();
        phone.waitFor("the car in the room", 10000, () -> messages(room).contains("开着跑车来了"));
        assertEquals(1, list(cars).getAdapter().getItemCount());
    }

    private View carWindow(FunChatRoomAct room) {
        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's games", 10000, () -> rowWith(list(menu), "座驾") != null);
        rowWith(list(menu), "座驾").performClick();
        View cars = topWindow();
        phone.idle(1000);
        return cars;
    }
}
