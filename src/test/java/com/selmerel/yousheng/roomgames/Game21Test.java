package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;

import org.junit.Test;

/** Job 32: game 21 opened from the "+" menu, started with a seated guest, and closed. */
public class Game21Test extends RoomGamesBase {
    @Test
    public void openStartDealAndExitClearsTheGame() {
        FunChatRoomAct room = enterOwnRoom();
        int rid = field(room, "roomId");
        String guest = seatedGuest(rid);
        Object panel = field(room, "micSeats");
        View game = field(panel, "game21View");

        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's games", 10000, () -> rowWith(list(menu), "21点") != null);
        rowWith(list(menu), "21点").performClick();
        phone.waitFor("the game panel", 10000, () -> game.getVisibility() == View.VISIBLE);

        game.findViewById(R.id.tv_21_start).performClick();
        phone.waitFor("the first round dealt", 15000, () -> (int) field(panel, "round") == 1);

        game.findViewById(R.id.iv_21_close).performClick();
        topWindow().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the panel closing", 10000, () -> !(boolean) field(panel, "shown"));
        assertEquals(0, api(guest, "/game21/getGameInfo", "{\"roomId\":" + rid + "}").get("state").getAsInt());
    }
}
