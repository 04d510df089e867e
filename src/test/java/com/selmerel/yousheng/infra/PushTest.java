/*
 * Sets the device maker through ShadowBuild, logs in, and checks the push side. For OPPO and vivo,
 * a token appears in PushTokenManager and then in the user's deviceToken on the backend, which is
 * read by reflection. For Xiaomi, a clicked-message broadcast starts StartAct. Each test first
 * gets its own ANDROID_ID.
 */
package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.login.StartAct;
import com.selmerel.yousheng.push.PushTokenManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Map;

/** After the IM login the maker's push service registers and the token reaches the server; a tap opens the app. */
public class PushTest extends InfraTestBase {

    @Before
    public void phoneId() {
        // System.nanoTime gives each test a distinct ANDROID_ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "push" + System.nanoTime());
    }

    /** The push token the server keeps for a user. */
    private static String serverTokenOf(String userId) {
        try {
            // users and deviceToken are private fields on the server side; an unknown userId makes
            // user null, and getClass then throws NullPointerException.
            Field users = TestBaseApplication.server.getClass().getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(TestBaseApplication.server)).get(userId);
            Field token = user.getClass().getDeclaredField("deviceToken");
            token.setAccessible(true);
            return (String) token.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void oppoAndVivoTokensAreSavedAndReportedAfterImLogin() {
        BaseApplication.getInstance().logout(1); // the user an earlier test left signed in to IM
        // Both makers run in one test. The token is cleared before each login, so the first wait
        // passes only after the new maker's service has produced a token.
        for (String maker : new String[]{"OPPO", "vivo"}) {
            ShadowBuild.setManufacturer(maker);
            PushTokenManager.getInstance().setToken("");
            String uid = login();
            phone.waitFor(maker + " push token", 10_000, () -> !PushTokenManager.getInstance().getToken().isEmpty());
            String token = PushTokenManager.getInstance().getToken();
            // token is held in an effectively final local, so the lambda compares against this
            // maker's value.
            phone.waitFor(maker + " token at the server", 10_000, () -> token.equals(serverTokenOf(uid)));
            BaseApplication.getInstance().logout(1);
        }
    }

    @Test
    public void xiaomiNotificationTapOpensTheApp() {
        ShadowBuild.setManufacturer("Xiaomi");
        login();
        // Drains earlier starts so the check below sees only what the tap caused.
        startedScreens();
        // A message broadcast to this package with key_clicked set is how the tap reaches the
        // Xiaomi receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("key_message", new MiPushMessage()).putExtra("key_clicked", true));
        assertTrue(startedScreens().contains(StartAct.class.getName()));
    }
}
