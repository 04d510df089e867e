/*
 * Tests the WeChat and QQ buttons on a fresh login screen. For WeChat, weChatAnswers hands the app
 * the answer WeChat would give; the test then checks the stored login and that the server's
 * account carries that code. For QQ, the test records each activity created after the tap.
 */
package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** WeChat and QQ login. */
public class ThirdPartyLoginTest extends LoginTestBase {

    @Test
    public void weChatCodeLogsInTheWeChatAccount() throws Exception {
        loginScreen();
        // The "wx-" prefix plus a random number makes each code unique, so the wxId check can only
        // match this test's account.
        String code = "wx-" + newNumber();
        weChatAnswers(code);
        phone.waitFor("the account set-up", 10000, () -> phone.top() instanceof InitUserAct);
        PrefsManager prefs = PrefsManager.getInstance();
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("WX", prefs.getString("loginType"));
        assertEquals(code, serverUser(prefs.getString("uid"), "wxId"));
    }

    @Test
    public void withoutQqTheUserStaysOnTheLoginScreen() {
        loginScreen();
        List<Activity> opened = new ArrayList<>();
        // The callback collects each activity that reaches CREATED between its registration and
        // its removal. The first one must be QQEntryAct, already finishing, with the login screen
        // still on top.
        ActivityLifecycleCallback created = (activity, stage) -> {
            if (stage == Stage.CREATED) {
                opened.add(activity);
            }
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(created);
        phone.top().findViewById(R.id.iv_login_qq).performClick();
        phone.idle(1000);
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(created);
        assertTrue("QQ login opens", opened.get(0) instanceof QQEntryAct);
        assertTrue(opened.get(0).isFinishing());
        assertTrue(phone.top() instanceof LoginAct);
        assertFalse(PrefsManager.getInstance().getBoolean("isLogin", false));
    }
}
