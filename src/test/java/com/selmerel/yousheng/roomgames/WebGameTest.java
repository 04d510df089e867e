package com.selmerel.yousheng.roomgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.WebGameAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.JsEvent;

import org.junit.Test;


/** H5 games from the room (its list, its icons, the server's "+" games) open (back asks, the page's JS closes it); the shake icon shows and its page gets the balances. */
public class WebGameTest extends RoomGamesBase {
    @Test
    public void gameListOpensTheGameScreenBackAsksAndJsCloses() {
        FunChatRoomAct room = enterOwnRoom();
        room.findViewById(R.id.iv_voice_type).performClick();
        AlertDialog list = (AlertDialog) Phone.dialog();
        list.getListView().performItemClick(null, 0, 0);
        phone.waitFor("the game screen", 10000, () -> phone.top() instanceof WebGameAct);
        WebGameAct game = (WebGameAct) phone.top();
        WebView page = field(game, "webview");
        assertEquals("https://h5game.example:5008/5/HTML5/", shadowOf(page).getLastLoadedUrl());
        game.onBackPressed();
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("确定退出吗？"));
        Phone.dialog().dismiss();
        // the page's script calls android.close() on the bridge the web view carries
        ((JsEvent) shadowOf(page).getJavascriptInterface("android")).close();
        phone.waitFor("the page's close", 10000, () -> phone.top() == room);

        // the room's server games: the ddz and egg icons, the H5 games of the "+" menu
        assertEquals(View.VISIBLE, room.findViewById(R.id.icon_zadan).getVisibility());
        room.findViewById(R.id.iv_ddz).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.web_ddz).getVisibility());
        assertEquals(com.selmerel.yousheng.TestBaseApplication.serverUrl() + "/h5/ddz.html",
                shadowOf((WebView) room.findViewById(R.id.web_ddz)).getLastLoadedUrl());
        room.findViewById(R.id.iv_add).performClick();
        View menu = topWindow();
        phone.waitFor("the server's H5 games", 10000, () -> rowWith(list(menu), "欢乐捕鱼") != null);
        rowWith(list(menu), "欢乐捕鱼").performClick();
        phone.waitFor("the server game's screen", 10000, () -> phone.top() instanceof WebGameAct);
        WebView fish = field(phone.top(), "webview");
        assertEquals("https://h5game.example:5008/10/", shadowOf(fish).getLastLoadedUrl());
    }

    @Test
    public void shakePageGetsTheBalancesThroughItsScript() throws Exception {
        FunChatRoomAct room = enterOwnRoom();
        WebView yyl = room.findViewById(R.id.web_yyl);
        phone.waitFor("the yyl page preloaded", 10000, () -> shadowOf(yyl).getLastLoadedUrl() != null);
        View icon = room.findViewById(R.id.iv_yyl);
        phone.waitFor("the shake icon", 10000, () -> icon.getVisibility() == View.VISIBLE);
        // the operator switches the room's shake game off and on: the room hears message 29, then 28
        server.shakeGame(User.get().getRoomId(), false, false);
        phone.waitFor("the shake icon hidden", 10000, () -> icon.getVisibility() == View.GONE);
        server.shakeGame(User.get().getRoomId(), true, true);
        phone.waitFor("the shake icon shown again", 10000, () -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        assertEquals(View.VISIBLE, yyl.getVisibility());
        String script = shadowOf(yyl).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:setZican(") && script.contains("blueDiamond"));
    }
}
