/*
 * Drives the Flutter method channel in both directions after a real phone login. Native-to-Dart
 * messages are read back from the private dartInbox list held by f.a(). Dart-to-native calls are
 * fed to f.a().onMethodCall and run on the main looper. Each test first waits for InitUserAct to
 * be on top, because the first screen is what starts the engine. It then checks the effect through
 * saved prefs or through the screens the app asked to start, which startedScreens() drains.
 */
package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.f;
import com.selmerel.yousheng.flutter.FlutterRouter;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.login.LoginAct;
import com.selmerel.yousheng.utils.PrefsManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Flutter channel both ways, and Flutter's native routes, as BaseApplication sets them up. */
public class FlutterBridgeTest extends InfraTestBase {
    /**
     * Replies are dropped because the tests judge a call only by its side effects, never by what
     * is sent back to Flutter.
     */
    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        public void success(Object result) { }
        public void error(String code, String message, Object details) { }
        public void notImplemented() { }
    };

    /** The channel messages native code sent to the Dart side with this fun_method. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastSent(String funMethod) throws Exception {
        // dartInbox is private, so it is reached by reflection; renaming the field makes this
        // throw NoSuchFieldException.
        Field inbox = f.class.getDeclaredField("dartInbox");
        inbox.setAccessible(true);
        Map<String, Object> last = null;
        // Scans the whole inbox in order and keeps the last match, so a later message with the
        // same fun_method replaces an earlier one; with no match the result is null and the
        // caller's get throws NullPointerException.
        for (MethodCall call : (List<MethodCall>) inbox.get(f.a())) {
            Map<String, Object> event = (Map<String, Object>) call.arguments;
            Map<String, Object> args = (Map<String, Object>) event.get("arguments");
            // Only events named yousheng_flutter count, and an arguments map without fun_method
            // fails the equals check and is skipped.
            if ("yousheng_flutter".equals(event.get("name")) && funMethod.equals(args.get("fun_method"))) {
                last = args;
            }
        }
        return last;
    }

    private static void fromFlutter(String method, Map<String, Object> args) {
        // Drains the screens started so far, so the test's next startedScreens() call shows only
        // what this Flutter call caused.
        startedScreens();
        f.a().onMethodCall(new MethodCall(method, args), IGNORED);
        // Idling runs any work the call posted to the main thread before the caller checks prefs
        // or screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSyncsFlutterAndShouldLoginLogsOut() throws Exception {
        login();
        // the engine (and the Dart side's listener) starts with the first screen, which a Flutter page needs
        phone.waitFor("the new user's screen", 5_000, () -> phone.top() instanceof InitUserAct);
        String token = PrefsManager.getInstance().getString("user_token");
        // The token pushed to Dart must equal the saved user_token, and the user info sent with it
        // must carry the same token somewhere in its string form.
        assertEquals(token, lastSent("update_token").get("token"));
        assertTrue(String.valueOf(lastSent("updateUserInfo").get("userInfo")).contains(token));

        Map<String, Object> args = new HashMap<>();
        args.put("fun_method", "should_login");
        Map<String, Object> event = new HashMap<>();
        event.put("name", "yousheng_flutter");
        event.put("arguments", args);
        // should_login is wrapped the way the native side's own messages are: an __event__ call
        // whose map has a name and an arguments map holding fun_method.
        fromFlutter("__event__", event);

        // The default is true, so this passes only if logout explicitly stored isLogin as false.
        assertFalse(PrefsManager.getInstance().getBoolean("isLogin", true));
        assertTrue(startedScreens().contains(LoginAct.class.getName()));
    }

    @Test
    public void flutterPagesOpenTheirContainerAndReachNativeRoutes() {
        login();
        // a Flutter page opens in its container activity; Flutter asks for the native recharge screen
        phone.waitFor("the new user's screen", 5_000, () -> phone.top() instanceof InitUserAct);
        // Opening a Flutter page by name is expected to start its BoostFlutterActivity container.
        FlutterRouter.openPage(phone.top(), "black2BluePage", new HashMap<>(), null);
        assertTrue(startedScreens().contains(BoostFlutterActivity.class.getName()));
        Map<String, Object> args = new HashMap<>();
        args.put("url", "yousheng://rechargePage");
        args.put("urlParams", new HashMap<>());
        args.put("exts", new HashMap<>());
        args.put("requestCode", 0);
        fromFlutter("openPage", args);
        assertTrue(startedScreens().contains(RechargeAct.class.getName()));
    }
}
