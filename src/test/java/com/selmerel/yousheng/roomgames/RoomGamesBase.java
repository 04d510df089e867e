package com.selmerel.yousheng.roomgames;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.chatroom.adapter.RoomMsgAdapter;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.utils.PrefsManager;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import server.StubServer;

/** A fresh user logged in through the app's own phone login, then in their own room. */
@RunWith(RobolectricTestRunner.class)
public abstract class RoomGamesBase {
    protected final Phone phone = new Phone();
    protected final StubServer server = server();

    private static StubServer server() {
        TestBaseApplication.serverUrl();
        return TestBaseApplication.server;
    }

    @Before
    public void grantAndResetJoinThrottle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // the phone clock restarts with each test while the RoomManager singleton keeps its last join time
        Field last = RoomManager.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        last.setLong(RoomManager.getInstance(), 0);
        RoomManager.getInstance().currentRoom = null;
        // the phone plays the app's raw sounds (Robolectric's player knows no media until told)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // a new phone process: no IM session left from the user of an earlier test
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** Logs a new user in by phone + SMS code and through the account set-up to the main tabs. */
    protected TabMainAct login() {
        String number = "139" + String.format("%08d", new Random().nextInt(100_000_000));
        ServerApi.getInstance().sendSms(number, 0, 1, null);
        phone.waitFor("the SMS code", 10000, () -> server.smsCodeOf(number, 1) != null);
        LoginHelper.loginPhone(number, server.smsCodeOf(number, 1), null);
        phone.waitFor("account set-up", 10000, () -> phone.top() instanceof InitUserAct);
        // the account set-up as InitUserAct sends it (its birthday format is JOB-MAIN's to mend)
        JsonObject setUp = new JsonObject();
        setUp.addProperty("sex", 1);
        setUp.addProperty("birthday", "20000101");
        setUp.addProperty("newUser", true);
        ServerApi.getInstance().updateUserBasicInfo(setUp, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject result) {
                BaseApplication.getInstance().startMainActivity();
            }
        });
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);
        return (TabMainAct) phone.top();
    }

    /** Logs a new user in and opens their own room as the room entry does. */
    protected FunChatRoomAct enterOwnRoom() {
        RoomManager.getInstance().enterOwnRoom(login());
        phone.waitFor("the room", 10000, () -> phone.top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) phone.top();
        phone.idle(1500);
        return room;
    }

    /** Credits the user's diamonds the way a paid recharge does. */
    protected void recharge() {
        String[] orderNo = new String[1];
        ServerApi.getInstance().startRecharge(1, 2, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                orderNo[0] = data.get("orderNo").getAsString();
            }
        });
        phone.waitFor("a recharge order", 5000, () -> orderNo[0] != null);
        server.payOrder(orderNo[0]);
    }

    protected static String token() {
        return PrefsManager.getInstance().getString("user_token", "");
    }

    /** One API call as the app makes it (for a second user, or to read the server's state); the answer's data. */
    protected static JsonObject api(String token, String path, String param) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBaseApplication.serverUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"version\":1,\"platform\":1,\"param\":" + param + "}").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                return answer.get("data") instanceof JsonObject ? answer.getAsJsonObject("data") : answer;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A second user signed in over the API; their token. */
    protected String guest() {
        String number = "138" + String.format("%08d", new Random().nextInt(100_000_000));
        api(null, "/login/sendSms", "{\"phoneNumber\":\"" + number + "\",\"smsType\":1}");
        return api(null, "/login/doLogin", "{\"loginType\":\"TEL\",\"phoneNumber\":\"" + number + "\",\"code\":\""
                + server.smsCodeOf(number, 1) + "\"}").getAsJsonObject("user").get("token").getAsString();
    }

    /** A guest who joins the room and takes the first seat; their token. */
    protected String seatedGuest(int roomId) {
        String guest = guest();
        api(guest, "/room/roomJoin", "{\"roomId\":" + roomId + "}");
        api(guest, "/room/upperWheat", "{\"roomId\":" + roomId + ",\"micLocation\":1}");
        return guest;
    }

    /** The newest window over the screen (a popup or dialog). */
    @SuppressWarnings("unchecked")
    protected static View topWindow() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = (List<View>) f.get(global);
            return views.get(views.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown row of a list holding the text (after laying the list out), or null. */
    protected static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Phone.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first list in a view tree. */
    protected static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The texts of the room's public message list. */
    protected static String messages(FunChatRoomAct room) {
        StringBuilder out = new StringBuilder();
        for (Object m : ((RoomMsgAdapter) field(room, "msgAdapter")).getData()) {
            out.append(((RoomMsg) m).msg).append('\n');
        }
        return out.toString();
    }
}
