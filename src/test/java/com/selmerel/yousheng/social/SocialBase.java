package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Shared setup of the social-job tests: a user signed in through the app's own phone login (landing on TabMainAct),
 * and other users that act through the backend stand-in's HTTP API and its IM service.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
public abstract class SocialBase {
    static final Random RANDOM = new Random();
    protected Phone phone;
    protected Other me;

    /** A user acting through the server's HTTP API with its own token. */
    public static class Other {
        public String id, token, phone, name;

        public JsonObject api(String path, Object... kv) {
            JsonObject param = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                param.add((String) kv[i], com.google.gson.JsonParser.parseString(new com.google.gson.Gson().toJson(kv[i + 1])));
            }
            JsonObject answer = post(path, param, token, id);
            assertEquals(path + " " + answer, 0, answer.get("code").getAsInt());
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
        }

        /** Logs this user in to the IM service (with a sig the server issued). */
        public Other imLogin() {
            String sig = api("/user/getUserSig", "userId", id).get("userSig").getAsString();
            im("/im/login", "userId", id, "userSig", sig);
            return this;
        }

        public JsonObject im(String path, Object... kv) {
            JsonObject param = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) {
                param.add((String) kv[i], com.google.gson.JsonParser.parseString(new com.google.gson.Gson().toJson(kv[i + 1])));
            }
            JsonObject answer = post(path, param, null, null);
            assertEquals(path + " " + answer, 0, answer.get("code").getAsInt());
            return answer.getAsJsonObject("data");
        }

        /** The IM messages sent to this user since seq. */
        public JsonArray inbox() {
            return im("/im/poll", "userId", id, "since", 0).getAsJsonArray("messages");
        }
    }

    static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject post(String path, JsonObject param, String token, String userId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBaseApplication.serverUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("token", token);
                c.setRequestProperty("userId", userId);
            }
            JsonObject body = new JsonObject();
            body.addProperty("version", 1);
            body.addProperty("platform", 1);
            body.add("param", param);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a user with a profile (so it is no new user) through the HTTP API. */
    public static Other register(String name) {
        Other o = new Other();
        o.phone = newPhone();
        o.name = name;
        JsonObject sms = new JsonObject();
        sms.addProperty("phoneNumber", o.phone);
        sms.addProperty("smsType", 1);
        post("/login/sendSms", sms, null, null);
        JsonObject login = new JsonObject();
        login.addProperty("loginType", "TEL");
        login.addProperty("phoneNumber", o.phone);
        login.addProperty("code", TestBaseApplication.server.smsCodeOf(o.phone, 1));
        JsonObject user = post("/login/doLogin", login, null, null).getAsJsonObject("data").getAsJsonObject("user");
        o.id = user.get("id").getAsString();
        o.token = user.get("token").getAsString();
        o.api("/user/updateUserBasicInfoById", "nickname", name, "sex", 2, "birthday", "20000101", "newUser", 0);
        return o;
    }

    /** A fresh phone and a registered user (me) who has not signed in on it yet. */
    @Before
    public void freshPhone() throws Exception {
        // static singletons outlive the per-test application
        reset(PrefsManager.class, "instance");
        reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        reset(com.selmerel.yousheng.view.popup.MenuHelper.class, "instance"); // it keeps the gift panel of a chat
        User.set(null);
        com.tencent.imsdk.TIMManager.getInstance().logout(null);
        if (System.getProperty("social.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        phone = new Phone();
        me = register("我" + RANDOM.nextInt(1000));
    }

    /** A chat checks the send count on a real-time timer half a second after it opens: it fires within its own test, not in the next one's login. */
    @After
    public void chatTimersFire() {
        phone.idleRealTime(1000);
    }

    /** Signs me in through the app's phone login, which opens TabMainAct. */
    public TabMainAct signIn() {
        final String[] code = {null};
        ServerApi.getInstance().sendSms(me.phone, 0, 1, new com.selmerel.yousheng.net.ResponseCallback() {
            @Override
            public void onCodeReceived(int c) {
                code[0] = TestBaseApplication.server.smsCodeOf(me.phone, 1);
            }
        });
        phone.waitFor("sms", 10000, () -> code[0] != null);
        LoginHelper.loginPhone(me.phone, code[0], null);
        phone.waitFor("TabMainAct", 15000, () -> phone.top() instanceof TabMainAct);
        phone.waitFor("IM login", 10000, () -> !PrefsManager.getInstance().getString("user_sig", "").isEmpty());
        me.token = PrefsManager.getInstance().getString("user_token");
        phone.idle(500);
        return (TabMainAct) phone.top();
    }

    static void reset(Class<?> cls, String field) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The first view in the tree showing exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The newest window's view (a popup or dialog shown over the screen). */
    @SuppressWarnings("unchecked")
    public static View topWindow() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            java.util.List<View> views = (java.util.List<View>) f.get(global);
            return views.get(views.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown row of a list that holds the text (after laying the list out), or null. */
    public static View rowWith(android.support.v7.widget.RecyclerView list, String text) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int at = 0; at < Math.max(1, count); at++) {
            if (at > 0) {
                list.scrollToPosition(at); // the user scrolls down the list
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Phone.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** A small PNG on the phone's storage, as the gallery would hand it over. */
    public static java.io.File picture(String name) throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** In the image picker the screen opened, the user picks this file from the gallery. */
    public void pick(Activity a, java.io.File file) throws Exception {
        phone.idle(200);
        android.support.v4.app.Fragment picker = ((android.support.v4.app.FragmentActivity) a)
                .getSupportFragmentManager().findFragmentByTag("picker");
        java.lang.reflect.Field code = picker.getClass().getDeclaredField("REQUEST_SELECT_FROM_GALLERY");
        code.setAccessible(true);
        picker.onActivityResult(code.getInt(null), Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        phone.idle(200);
    }

    /** The bytes the COS store holds at an access URL, or null. */
    public static byte[] stored(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Taps a view and lets the phone answer (ButterKnife's clicks are debounced per frame). */
    public void tap(View v) {
        v.performClick();
        phone.idle(300);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T await(Class<T> cls) {
        see(cls.getSimpleName(), () -> cls.isInstance(phone.top()));
        return (T) phone.top();
    }

    public View awaitRow(Activity a, int listId, String text) {
        return awaitRow(a.findViewById(listId), text);
    }

    public View awaitRow(View list, String text) {
        see("row " + text, () -> rowWith((android.support.v7.widget.RecyclerView) list, text) != null);
        return rowWith((android.support.v7.widget.RecyclerView) list, text);
    }

    /** Waits for what the user should see; on a timeout the failure shows the screen's texts. */
    public void see(String what, java.util.function.BooleanSupplier condition) {
        try {
            phone.waitFor(what, 10000, condition);
        } catch (AssertionError e) {
            Activity top = phone.top();
            throw new AssertionError(e.getMessage() + "\n--- screen:\n" + (top == null ? "" : screen(top)), e);
        }
    }

    /** A view of one of the main tabs' pages, by the page's fragment class. */
    public static View page(TabMainAct main, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + fragment);
    }

    public static String screen(Activity a) {
        return Phone.texts(a.getWindow().getDecorView());
    }
}
