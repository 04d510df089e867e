package com.selmerel.yousheng.room;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.model.RoomMsg;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A user signed in through the app's own phone login on the main tabs, and a second user acting over HTTP. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class RoomTestBase {
    protected final Phone phone = new Phone();

    /** The user leaves IM and is no longer signed in for the next start; the room singleton starts afresh. */
    @org.junit.After
    public void signOut() {
        com.selmerel.yousheng.net.IMManager.getInstance().logout2(true);
        PrefsManager.getInstance().putBoolean("isLogin", false);
        com.selmerel.yousheng.view.popup.MenuHelper.getInstance().dismissAll(); // its panels are kept across screens
        RoomManager.getInstance().unregister();
        RoomManager.instance = null;
        phone.idle(300);
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Signs in through the app's phone login and brings the user to the main tabs. */
    protected TabMainAct login() {
        // permissions granted up front: a request would start the system's permission screen
        org.robolectric.Shadows.shadowOf(BaseApplication.getInstance()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        String number = newPhone();
        boolean[] sent = new boolean[1];
        ServerApi.getInstance().sendSms(number, 0, 1, new ResponseCallback() {
            @Override
            public void onCodeReceived(int code) {
                sent[0] = true;
            }
        });
        phone.waitFor("sms", 10000, () -> sent[0]);
        LoginHelper.loginPhone(number, TestBaseApplication.server.smsCodeOf(number, 1), null);
        phone.waitFor("signed in", 10000, () -> phone.top() != null);
        // the set-up screen of a new user is passed as the profile server call does
        api(token(), "/user/updateUserBasicInfoById", "{\"newUser\":false}");
        User.get().newUser = false;
        BaseApplication.getInstance().startMainActivity();
        phone.waitFor("main tabs", 10000, () -> phone.top() instanceof TabMainAct);
        return (TabMainAct) phone.top();
    }

    /**
     * Frames run only as phone time passes: by default Robolectric moves the clock on with every frame it draws,
     * so a running animation plays to its end within one step and a sliding banner is gone before anyone looks.
     */
    protected static void framesFollowClock() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    /** Lets 2 s pass on the wall clock, which RoomManager reads: it drops a join closer than that to the last. */
    protected void pauseBetweenJoins() {
        phone.idleRealTime(2100);
    }

    protected static String token() {
        return PrefsManager.getInstance().getString("user_token");
    }

    /** A second user (own phone) signed in over the server's HTTP API; returns {userId, token}. */
    protected static String[] otherUser() {
        String number = newPhone();
        api(null, "/login/sendSms", "{\"phoneNumber\":\"" + number + "\",\"smsType\":1}");
        JsonObject user = api(null, "/login/doLogin", "{\"loginType\":\"TEL\",\"phoneNumber\":\"" + number + "\",\"code\":\""
                + TestBaseApplication.server.smsCodeOf(number, 1) + "\"}").getAsJsonObject("data").getAsJsonObject("user");
        return new String[]{user.get("id").getAsString(), user.get("token").getAsString()};
    }

    /** Another user who has joined the room (over HTTP). */
    protected static String[] guestIn(int roomId) {
        String[] guest = otherUser();
        api(guest[1], "/room/roomJoin", "{\"roomId\":" + roomId + "}");
        return guest;
    }

    /** A recharge of the given offer (1-5) paid as the payment provider would confirm it. */
    protected static void recharge(String token, int offer) {
        String orderNo = api(token, "/recharge/startRecharge", "{\"rechargeConfId\":" + offer + ",\"rechargeChannelId\":152}")
                .getAsJsonObject("data").get("orderNo").getAsString();
        TestBaseApplication.server.payOrder(orderNo);
    }

    /** One API call as the app makes it; returns the whole answer envelope. */
    protected static JsonObject api(String token, String path, String param) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBaseApplication.serverUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"version\":1,\"platform\":1,\"param\":" + param + "}").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(b);
            }
            return JsonParser.parseString(b.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages a user's IM inbox holds (signed in to IM as its app would). */
    protected static com.google.gson.JsonArray inbox(String[] user) {
        String sig = api(user[1], "/user/getUserSig", "{\"userId\":\"" + user[0] + "\"}").getAsJsonObject("data").get("userSig").getAsString();
        api(null, "/im/login", "{\"userId\":\"" + user[0] + "\",\"userSig\":\"" + sig + "\"}");
        return api(null, "/im/poll", "{\"userId\":\"" + user[0] + "\",\"since\":0}").getAsJsonObject("data").getAsJsonArray("messages");
    }

    /** A user's diamond balance as the server keeps it. */
    protected static long blue(String token) {
        return api(token, "/user/getUserAccountInfoById", "{}").getAsJsonObject("data").getAsJsonObject("userAccount").get("blueDiamond").getAsLong();
    }

    /** Opens the room's gift panel with the first receiver (the owner's seat) chosen. */
    protected View openGiftPanel(FunChatRoomAct room) {
        room.findViewById(R.id.iv_gift).performClick();
        phone.waitFor("gift pages and receivers", 10000, () -> popup() != null && ((ViewPager) popup().findViewById(R.id.vp_gift)).getChildCount() > 0
                && ((RecyclerView) popup().findViewById(R.id.rv_users)).getChildCount() > 0);
        View panel = popup();
        phone.idle(300); // the receivers, set anew on each opening, are laid out
        ((RecyclerView) panel.findViewById(R.id.rv_users)).getChildAt(0).performClick();
        return panel;
    }

    /** A seat (1-based) of a room as the server keeps it. */
    protected static JsonObject seat(String token, int roomId, int pos) {
        JsonObject info = api(token, "/room/getRoomInfo", "{\"roomId\":" + roomId + "}").getAsJsonObject("data");
        return info.getAsJsonArray("mic").get(pos - 1).getAsJsonObject();
    }

    /** The second user's own room (created over HTTP); returns its id. */
    protected static int roomOf(String[] user) {
        return api(user[1], "/room/roomCreate", "{}").getAsJsonObject("data").get("roomId").getAsInt();
    }

    /** Joins a room as the lists do (RoomManager.joinRoom) and waits for the room screen with its seats. */
    protected FunChatRoomAct join(TabMainAct main, int roomId) {
        RoomManager.getInstance().joinRoom(main, roomId);
        phone.waitFor("room screen", 15000, () -> top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) top();
        phone.waitFor("room info", 10000, () -> Phone.texts(room.getWindow().getDecorView()).contains("ID：" + roomId));
        return room;
    }

    /** The seat views of the room (the tappable items of the seat panel). */
    protected static List<View> seats(Activity room) {
        List<View> out = new ArrayList<>();
        collectSeats(room.findViewById(R.id.ll_mic), out);
        return out;
    }

    private static void collectSeats(View v, List<View> out) {
        if (v.findViewById(R.id.waveView) != null && v.hasOnClickListeners()) {
            out.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectSeats(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The messages the room's message list holds. */
    @SuppressWarnings("unchecked")
    protected static List<RoomMsg> roomMsgs(Activity room) {
        return (List<RoomMsg>) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((RecyclerView) room.findViewById(R.id.rv_msg)).getAdapter()).getData();
    }

    /** The texts of the room's messages, one a line. */
    protected static String roomMessages(Activity room) {
        StringBuilder out = new StringBuilder();
        for (RoomMsg m : roomMsgs(room)) out.append(m.msg).append('\n');
        return out.toString();
    }

    /** The content of the popup window shown last, when it is showing. */
    protected static View popup() {
        android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w.getContentView() : null;
    }

    protected Activity top() {
        return phone.top();
    }
}
