/*
 * Plays the 21 game in the owner's room. The owner sits in the host seat and a guest sits at
 * location 1; the guest's moves are sent straight to the server with the guest's token. The test
 * reads the game panel's round and shown fields by reflection. It plays one game where the owner
 * stands, then a restarted game where the owner takes one card, and then closes the game. Each new
 * game goes through myTurn, which waits for round 1 and the owner's buttons before any click.
 */
package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.model.User;

import org.junit.Test;

/** Game 21 from the "+" menu, the owner (host seat) against a seated guest: stand, result, restart, hit, exit. */
public class Game21Test extends RoomGamesBase {
    @Test
    public void standResultRestartHitAndExit() {
        FunChatRoomAct room = enterOwnRoom();
        int rid = field(room, "roomId");
        String guest = seatedGuest(rid);
        // seatedGuest always takes location 1, so every guest move names that seat.
        String guestTurn = "{\"roomId\":" + rid + ",\"micLocation\":1}";
        Object panel = field(room, "micSeats");
        View game = field(panel, "game21View");
        View playing = game.findViewById(R.id.fl_game_in);
        View result = game.findViewById(R.id.fl_result);

        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's games", 10000, () -> rowWith(list(menu), "21点") != null);
        rowWith(list(menu), "21点").performClick();
        phone.waitFor("the game panel", 10000, () -> game.getVisibility() == View.VISIBLE);

        // The start time is recorded because the app allows a restart only once 3 s have passed;
        // the wait before restart depends on it.
        long started = System.currentTimeMillis();
        game.findViewById(R.id.tv_21_start).performClick();
        View stand = myTurn(panel, game, R.id.tv_21_stop_pai);
        stand.performClick();
        phone.waitFor("the stand taken", 10000, () -> stand.getVisibility() == View.GONE);
        api(guest, "/game21/doGetPoker", guestTurn);
        // A round value of 2 shows that the guest's card was dealt.
        phone.waitFor("the guest's card dealt", 15000, () -> (int) field(panel, "round") == 2);
        api(guest, "/game21/doStopPoker", guestTurn); // refused when the card took the guest over 21: the game is over then
        phone.waitFor("the result", 15000, () -> result.getVisibility() == View.VISIBLE && playing.getVisibility() == View.GONE);
        // The result shows at least one winner entry.
        assertTrue(((ViewGroup) game.findViewById(R.id.ll_win)).getChildCount() >= 1);

        phone.waitFor("the app's 3 s between starts", 10000, () -> System.currentTimeMillis() - started > 3000);
        game.findViewById(R.id.tv_21_restart).performClick();
        View hit = myTurn(panel, game, R.id.tv_21_get_pai);
        hit.performClick();
        phone.waitFor("the hit taken", 10000, () -> hit.getVisibility() == View.GONE);
        api(guest, "/game21/doStopPoker", guestTurn);
        // The guest stands, which lets the owner's extra card be dealt; round reaches 2 again.
        phone.waitFor("my third card dealt", 15000, () -> (int) field(panel, "round") == 2);
        int mine = 0;
        // The server's game info lists each seat's cards. The owner's entry must hold 3 cards
        // after the single hit.
        for (JsonElement c : api(guest, "/game21/getGameInfo", "{\"roomId\":" + rid + "}").getAsJsonArray("mics")) {
            if (User.get().getId().equals(((JsonObject) c).get("userId").getAsString())) mine = ((JsonObject) c).get("pokerNum").getAsInt();
        }
        assertEquals(3, mine);

        // Closing asks for confirmation. Afterwards the panel's shown flag is false and the server
        // reports game state 0.
        game.findViewById(R.id.iv_21_close).performClick();
        topWindow().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the panel closing", 10000, () -> !(boolean) field(panel, "shown"));
        assertEquals(0, api(guest, "/game21/getGameInfo", "{\"roomId\":" + rid + "}").get("state").getAsInt());
    }

    /** Waits for a new game's first deal to land and my hit/stand choice to show; the button asked for. */
    private View myTurn(Object panel, View game, int button) {
        // Round 1 with the result hidden marks a new game's first deal. A round left over from the
        // finished game would not match.
        phone.waitFor("a new game dealt", 15000, () -> (int) field(panel, "round") == 1
                && game.findViewById(R.id.fl_result).getVisibility() == View.GONE);
        phone.waitFor("my cards", 15000, () -> game.findViewById(R.id.fl_game_in).getVisibility() == View.VISIBLE
                && game.findViewById(button).getVisibility() == View.VISIBLE);
        return game.findViewById(button);
    }
}
