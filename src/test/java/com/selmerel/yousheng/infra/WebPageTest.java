/*
 * Opens WebAct on the backend's /h5 pages after login and gets the JsEvent registered under the JS
 * name android. Its methods are called directly, as the page's script would call them. The test
 * checks the title, the loaded URL, the uid, token and rid answers, toast and close, and which
 * screens the bridge starts.
 */
package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.chatroom.WebGameAct;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.selmerel.yousheng.model.event.JsEvent;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.view.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** WebAct shows an H5 page with its title, and the page's JS bridge answers and acts. */
public class WebPageTest extends InfraTestBase {

    /**
     * WebAct.start may start other activities first, so intents are skipped until the WebAct one;
     * if none comes, getNextStartedActivity returns null and the loop throws NullPointerException.
     */
    private WebAct open(String title, String url) {
        // A bare Activity acts as the caller, so the start is recorded on it.
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebAct.start(caller, title, url);
        Intent started;
        do {
            started = shadowOf(caller).getNextStartedActivity();
        } while (!WebAct.class.getName().equals(started.getComponent().getClassName()));
        return phone.launch(WebAct.class, started);
    }

    @Test
    public void pageOpensWithItsTitleAndTheBridgeAnswersAndCloses() {
        String uid = login();
        String url = TestBaseApplication.serverUrl() + "/h5/notice.html";
        WebAct web = open("公告", url);

        assertEquals("公告", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        X5WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        JsEvent bridge = (JsEvent) shadowOf(view).getJavascriptInterface("android");
        assertEquals(uid, bridge.uid());
        assertEquals(PrefsManager.getInstance().getString("user_token"), bridge.token());
        // current_rid is set after the page opened, so rid() must read it at call time.
        PrefsManager.getInstance().putInt("current_rid", 4321);
        assertEquals(4321, bridge.rid());
        bridge.toast("领取成功");
        // The looper is idled so any posted UI work runs before the check.
        phone.idle(100);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        bridge.closeAppPage();
        phone.idle(300);
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeOpensRechargeWebGamesAndWalletPages() {
        login();
        WebAct web = open("活动", TestBaseApplication.serverUrl() + "/h5/notice.html");
        JsEvent bridge = (JsEvent) shadowOf((X5WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
        // Drains the starts so far, so each check below sees only what the bridge call just before
        // it started.
        startedScreens();

        bridge.appRech();
        assertTrue(startedScreens().contains(RechargeAct.class.getName()));
        bridge.openWeb(TestBaseApplication.serverUrl() + "/h5/room.html", 1);
        assertTrue(startedScreens().contains(WebGameAct.class.getName()));
        // goPage(2) is expected to start the recharge screen, and goPage(1) a Flutter container.
        bridge.goPage(2);
        assertTrue(startedScreens().contains(RechargeAct.class.getName()));
        bridge.goPage(1);
        assertTrue(startedScreens().contains(BoostFlutterActivity.class.getName()));
    }
}
