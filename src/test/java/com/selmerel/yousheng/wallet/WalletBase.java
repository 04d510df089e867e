package com.selmerel.yousheng.wallet;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.tencent.imsdk.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.StubServer;

/** A fresh user logged in through the app's phone login; the events the app posts are recorded. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletBase {
    protected final Phone phone = new Phone();
    protected final StubServer server = server();
    protected final List<Integer> events = new ArrayList<>();
    protected String number;
    protected String uid;

    private static StubServer server() {
        TestBaseApplication.serverUrl();
        return TestBaseApplication.server;
    }

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event.getCode());
    }

    /**
     * The phone is off between tests: screens left open by one test hear no events of the next, and its IM
     * session ends.
     */
    @After
    public void switchOff() throws Exception {
        long end = System.currentTimeMillis() + 3000; // lets the IM login of this test's user land first
        while (uid != null && !uid.equals(TIMManager.getInstance().getLoginUser()) && System.currentTimeMillis() < end) {
            phone.idle(50);
        }
        TIMManager.getInstance().logout(null);
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            if (subscriber == this || subscriber instanceof Activity || subscriber instanceof android.app.Dialog
                    || subscriber instanceof android.support.v4.app.Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    protected static String newNumber() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** Logs a new user in by phone + SMS code and waits until the app holds the user. */
    protected void login() {
        number = newNumber();
        ServerApi.getInstance().sendSms(number, 0, 1, new ResponseCallback());
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(number, 1) != null);
        LoginHelper.loginPhone(number, server.smsCodeOf(number, 1), null);
        phone.waitFor("the first screen", 10000, () -> phone.top() != null);
        phone.idle(1000); // both user-sig answers open the set-up screen
        uid = String.valueOf(User.get().getId());
        EventBus.getDefault().register(this);
    }

    /** Takes the logged-in user past the set-up screen to the main tabs (where the IM session starts). */
    protected TabMainAct mainTabs(String nickname) throws Exception {
        api(PrefsManager.getInstance().getString("user_token"), "/user/updateUserBasicInfoById",
                "{\"newUser\":false,\"nickname\":\"" + nickname + "\"}");
        User.get().newUser = false;
        app().startMainActivity();
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);
        return (TabMainAct) phone.top();
    }

    /** Opens a screen by its Intent, as the app's starters do. */
    protected <T extends Activity> T open(Class<T> cls) {
        T act = phone.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
        phone.idle(1500);
        return act;
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        phone.idle(1000);
    }

    protected void click(Activity act, int id) {
        click(act.getWindow().getDecorView(), id);
    }

    protected void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Taps the row at a position of a list the user sees. */
    protected void tapRow(RecyclerView list, int position) {
        phone.waitFor("row " + position, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        phone.idle(500);
    }

    protected static String texts(Activity act) {
        return Phone.texts(act.getWindow().getDecorView());
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The window on top of all (a popup shown over the screen). */
    protected static View topWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> list = (List<?>) views.get(instance);
        return (View) list.get(list.size() - 1);
    }

    /** The stand-in's record of the logged-in user (black diamonds come from received gifts). */
    protected Object serverUser() throws Exception {
        Field f = StubServer.class.getDeclaredField("users");
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(server)).get(uid);
    }

    protected static void setField(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** One API call from outside the app (another device); returns the whole answer. */
    protected static JsonObject api(String token, String path, String param) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBaseApplication.serverUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"version\":1,\"platform\":1,\"param\":" + param + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Passes the real-name check through the app's own request (with a bank card when one is given). */
    protected void realName(String bankCard) {
        boolean[] done = new boolean[1];
        ResponseCallback cb = new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                done[0] = true;
            }
        };
        if (bankCard == null) {
            ServerApi.getInstance().validUserIdentityNoCard("张三", ID_CARD, cb);
        } else {
            ServerApi.getInstance().sendSms(number, 1, 4, new ResponseCallback());
            phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(number, 4) != null);
            ServerApi.getInstance().validUserIdentity("张三", ID_CARD, bankCard, server.smsCodeOf(number, 4), cb);
        }
        phone.waitFor("the real name", 5000, () -> done[0]);
    }

    protected static final String ID_CARD = "11010519491231002X";

    protected static BaseApplication app() {
        return BaseApplication.getInstance();
    }
}
