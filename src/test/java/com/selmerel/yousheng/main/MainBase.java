package com.selmerel.yousheng.main;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import server.StubServer;

/**
 * A user who logs in through the app (SMS code, new-account set-up) and reaches TabMainAct, plus
 * other users who act on the backend stand-in through its API (rooms, messages).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainBase {
    static final Random RANDOM = new Random();
    final Phone phone = new Phone();

    @Before
    public void grantStorageAndResetSingletons() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone clock starts again with each test while RoomManager, a singleton, keeps the
        // time of the last join: on a phone the clock never goes back.
        Field last = RoomManager.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(RoomManager.getInstance(), 0);
        RoomManager.getInstance().currentRoom = null;
        org.robolectric.util.ReflectionHelpers.setField(RoomManager.getInstance(), "dialog", null);
        // likewise the IM SDK keeps the session of the previous test's user: a new process has none
        TIMManager.getInstance().logout(null);
    }

    static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /** Logs a new user in as the app does and follows to the main tabs. */
    TabMainAct loginToMain() {
        String number = newPhone();
        TestBaseApplication.serverUrl();
        ServerApi.getInstance().sendSms(number, 0, 1, null);
        phone.waitFor("the SMS code", 10_000, () -> TestBaseApplication.server.smsCodeOf(number, 1) != null);
        LoginHelper.loginPhone(number, TestBaseApplication.server.smsCodeOf(number, 1), null);
        phone.waitFor("account set-up", 10_000, () -> phone.top() instanceof InitUserAct);
        Activity init = phone.top();
        init.findViewById(R.id.ll_man).performClick();
        phone.idle(100);
        init.findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the main tabs", 10_000, () -> phone.top() instanceof TabMainAct);
        phone.idle(1500);
        return (TabMainAct) phone.top();
    }

    /** The shown dialog whose content holds the view id, or null. */
    static Dialog shownDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    // ---- other users, through the backend stand-in's API

    /** Signs another user up by phone and sets up the account; returns {userId, token}. */
    static String[] otherUser() {
        String number = newPhone();
        post("/login/sendSms", null, "{\"phoneNumber\":\"" + number + "\",\"smsType\":1}");
        JsonObject user = post("/login/doLogin", null, "{\"phoneNumber\":\"" + number + "\",\"loginType\":\"TEL\",\"code\":\""
                + TestBaseApplication.server.smsCodeOf(number, 1) + "\"}").getAsJsonObject("user");
        String[] who = {user.get("id").getAsString(), user.get("token").getAsString()};
        post("/user/updateUserBasicInfoById", who, "{\"sex\":2,\"birthday\":\"20000101\",\"newUser\":true}");
        return who;
    }

    /** Another user's room, open, with a name, tags and password. */
    static int roomOf(String[] who, String name, String tags, String password) {
        int id = post("/room/roomCreate", who, "{}").get("roomId").getAsInt();
        post("/room/roomUpdate", who, "{\"id\":" + id + ",\"name\":\"" + name + "\",\"tags\":\"" + tags
                + "\",\"password\":\"" + password + "\"}");
        return id;
    }

    /** Another user logs in to IM and sends a C2C text. */
    static void imText(String[] from, String to, String text) {
        String sig = post("/user/getUserSig", from, "{}").get("userSig").getAsString();
        post("/im/login", from, "{\"userId\":\"" + from[0] + "\",\"userSig\":\"" + sig + "\"}");
        post("/im/send", from, "{\"from\":\"" + from[0] + "\",\"convType\":\"C2C\",\"to\":\"" + to
                + "\",\"elemType\":\"text\",\"text\":\"" + text + "\"}");
    }

    /** How many users are in a room, as its owner sees it. */
    static int onlineIn(String[] owner, int roomId) {
        return post("/room/getRoomInfo", owner, "{\"roomId\":" + roomId + "}").getAsJsonObject("chatroom").get("onlineNum").getAsInt();
    }

    /** A field of the backend stand-in's record of a user (what the server keeps). */
    static Object serverUserField(String userId, String field) throws Exception {
        Field users = StubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object usr = ((java.util.Map<?, ?>) users.get(TestBaseApplication.server)).get(userId);
        Field f = usr.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(usr);
    }

    /** One API call: the data of the answer, failing on a non-zero code. */
    static JsonObject post(String path, String[] who, String param) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBaseApplication.serverUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (who != null) {
                c.setRequestProperty("userId", who[0]);
                c.setRequestProperty("token", who[1]);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"version\":1,\"platform\":1,\"param\":" + param + "}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(path + " answered " + answer, answer.get("code").getAsInt() == 0);
                return answer.getAsJsonObject("data");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
