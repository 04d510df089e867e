/*
 * Robolectric tests of the settings screen, account deletion, the help screen and the ways a
 * session is forced to end. Each test logs in a fresh user through login(), opens a screen with
 * open(), acts on it with click() and type(), and then polls with phone.waitFor for the activity
 * on top or for a view's text. Server-side effects are read from the stub server's record of the
 * user through field(serverUser(), ...). The IM tests first call imSession so that this user's IM
 * login is up before the server triggers a kick, an expiry or a ban.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.AccountCancelAct;
import com.selmerel.yousheng.chatroom.AcountAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.HelpAct;
import com.selmerel.yousheng.chatroom.SettingAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.manager.RoomManager;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.login.LoginAct;
import com.selmerel.yousheng.login.QQEntryAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.PrefsManager;

import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings, deleting the account, help, and logout (forced logout, ban). */
public class AccountTest extends WalletBase {

    /**
     * Reads a TextView's current text by id; any other view type throws ClassCastException, and an
     * id missing from the activity ends in a NullPointerException on getText.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowBindingsAndBindUnbindWeChat() {
        login();
        SettingAct act = open(SettingAct.class);
        assertEquals(number, text(act, R.id.tv_phone));
        assertEquals(app().getVersionName(), text(act, R.id.tv_version));
        // A fresh user has nothing bound, so the WeChat label must start empty.
        assertEquals("", text(act, R.id.tv_wx));
        click(act, R.id.tv_wx_bind);
        // The event is posted straight onto the bus, so the bind runs without the WeChat app; the
        // payload carries the number and so differs per user.
        new MsgEvent(11).setData("wx-" + number).post(); // WeChat's answer to the login request
        // Binding goes to the server and back asynchronously, so the label is polled for up to 5 s
        // rather than read once.
        phone.waitFor("WeChat bound", 5000, () -> text(act, R.id.tv_wx).equals("微信用户"));
        // Once bound, the same button unbinds, so a second click must empty the label again.
        click(act, R.id.tv_wx_bind);
        phone.waitFor("WeChat unbound", 5000, () -> text(act, R.id.tv_wx).isEmpty());
        click(act, R.id.tv_qq_bind);
        // Either outcome passes: the click may start QQEntryAct or leave the settings on top, and
        // the token event is posted in both cases.
        assertTrue(phone.top() instanceof QQEntryAct || phone.top() == act);
        new MsgEvent(12).setData("qq-" + number).post(); // QQ's token, as QQEntryAct posts it
        phone.waitFor("QQ bound", 5000, () -> text(act, R.id.tv_qq).equals("QQ用户"));
        android.widget.LinearLayout push = act.findViewById(R.id.ll_push);
        click(act, R.id.ll_push);
        // The switch is drawn as two children of ll_push, and the knob is the child that has a
        // background; one click moves it from child 0 to child 1.
        assertTrue("the switch's knob moves right", push.getChildAt(0).getBackground() == null && push.getChildAt(1).getBackground() != null);
        click(act, R.id.ll_push);
        assertTrue("and back", push.getChildAt(0).getBackground() != null && push.getChildAt(1).getBackground() == null);
        phone.idle(500);
        click(phone.top(), R.id.tv_user_url);
        // The message is the top activity's string form, so a failure shows which screen came up
        // instead.
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof WebAct);
    }

    @Test
    public void settingsLogoutEndsAtLogin() {
        login();
        SettingAct act = open(SettingAct.class);
        click(act, R.id.tv_logout);
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertTrue(act.isFinishing());
        // Logout must also leave the stored token reading back empty, not just show the login
        // screen.
        assertEquals("", PrefsManager.getInstance().getString("user_token"));
    }

    @Test
    public void deleteAccountAfterCodeAndConfirm() throws Exception {
        login();
        SettingAct settings = open(SettingAct.class);
        click(settings, R.id.tv_clear_account);
        // Opening AccountCancelAct sends the code by itself, so the toast and the server's code
        // are checked without any send click.
        phone.waitFor("the delete screen", 5000, () -> phone.top() instanceof AccountCancelAct);
        AccountCancelAct act = (AccountCancelAct) phone.top();
        assertEquals("验证码已发送", toast());
        // number is always 11 characters ("139" plus 8 digits), so substring(7) gives its last
        // four: for 13912345678 it is 5678, and the label must end with those digits and the send
        // notice.
        assertTrue(text(act, R.id.tv_phone).endsWith(number.substring(7) + "发送验证码"));
        // The resend label must reach its 59 s step within 3 s, which shows the countdown started
        // after the send.
        phone.waitFor("the resend countdown", 3000, () -> text(act, R.id.tv_resend).equals("重新发送59s"));
        // Typing the full code is enough to bring up the confirm dialog; there is no submit click
        // before it.
        type(act, R.id.et_code, server.smsCodeOf(number, 5));
        phone.idle(500);
        Dialog confirm = Phone.dialog();
        assertTrue(Phone.texts(confirm.getWindow().getDecorView()), Phone.texts(confirm.getWindow().getDecorView()).contains("是否确定注销"));
        // tv_right is the confirming button; after it the app must reach login, toast success and
        // flag the server record cancelled.
        confirm.findViewById(R.id.tv_right).performClick();
        phone.waitFor("the login screen", 8000, () -> phone.top() instanceof LoginAct);
        assertEquals("注销成功", toast());
        assertEquals(true, field(serverUser(), "cancelled"));
    }

    @Test
    public void wrongDeleteCodeKeepsAccount() throws Exception {
        login();
        open(SettingAct.class);
        click(phone.top(), R.id.tv_clear_account);
        phone.waitFor("the delete screen", 5000, () -> phone.top() instanceof AccountCancelAct);
        AccountCancelAct act = (AccountCancelAct) phone.top();
        String code = server.smsCodeOf(number, 5);
        // This always picks a code that differs from the real one: if the sent code is 000000 the
        // test types 111111, otherwise it types 000000.
        type(act, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        // The confirm dialog still appears for a wrong code, so the refusal can only come after
        // the server checks it.
        Phone.dialog().findViewById(R.id.tv_right).performClick();
        phone.idle(1500);
        // A refused code leaves the delete screen on top and the account uncancelled.
        assertEquals(act, phone.top());
        assertEquals(false, field(serverUser(), "cancelled"));
    }

    @Test
    public void helpListsServiceAndCopies() {
        login();
        HelpAct act = open(HelpAct.class);
        // The contacts come from the server, so the label is polled; each row then copies only the
        // bare value, without the label's prefix.
        phone.waitFor("the service's contacts", 5000, () -> text(act, R.id.tv_phone).equals("微信：yousheng_kefu"));
        click(act, R.id.vg_phone);
        assertEquals("yousheng_kefu", clipboard());
        click(act, R.id.vg_qq);
        assertEquals("800012345", clipboard());
        click(act, R.id.vg_email);
        assertEquals("kefu@yousheng.example", clipboard());
    }

    @Test
    public void loginOnAnotherDeviceLogsOutHere() throws Exception {
        login();
        // A second device logs in with the same number through raw HTTP from api(), not through
        // the app's client: it asks for a resent type-1 SMS and logs in with that code, which must
        // answer code 0.
        api(null, "/login/sendSms", "{\"phoneNumber\":\"" + number + "\",\"smsType\":1,\"resend\":1}");
        JsonObject other = api(null, "/login/doLogin", "{\"loginType\":\"TEL\",\"phoneNumber\":\"" + number
                + "\",\"code\":\"" + server.smsCodeOf(number, 1) + "\"}");
        assertEquals(0, other.get("code").getAsInt());
        // Opening AcountAct makes the app talk to the server again with its old session, which
        // must then send it to the login screen with the logged-elsewhere toast.
        open(AcountAct.class);
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertEquals("你在别的地方上线", toast());
    }

    @Test
    public void bannedAccountLogsOutToLogin() {
        login();
        // The ban takes effect only on the server; the app meets it when AcountAct opens, and must
        // clear the stored token on the way to login.
        server.ban(number);
        open(AcountAct.class);
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertEquals("", PrefsManager.getInstance().getString("user_token"));
    }

    /** A new user on the main tabs with the IM session up. */
    private TabMainAct imSession() throws Exception {
        login();
        // TIMManager is a process-wide singleton and can still hold a previous user's login, so
        // that session is ended before the main tabs start one for uid.
        if (!uid.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.getInstance().logout(null); // the IM session of the user this phone had before
        }
        mainTabs("小红");
        // The IM login is asynchronous: this waits until the SDK reports this uid, then idles so
        // the app finishes handling the login.
        phone.waitFor("the IM session", 8000, () -> uid.equals(TIMManager.getInstance().getLoginUser()));
        phone.idle(500);
        return (TabMainAct) phone.top();
    }

    /** The shown dialog with this title. */
    private Dialog dialog(String title) {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final; isShowing skips dialogs that were shown earlier and dismissed, and
        // the last match in the list wins.
        Dialog[] found = new Dialog[1];
        phone.waitFor("the dialog " + title, 8000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && Phone.texts(d.getWindow().getDecorView()).contains(title)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void imLoginOnAnotherDeviceForcesOffline() throws Exception {
        imSession();
        api(null, "/login/sendSms", "{\"phoneNumber\":\"" + number + "\",\"smsType\":1,\"resend\":1}");
        // The other device repeats the app's own sequence: it gets a token from the phone login,
        // fetches a user sig with that token, and logs uid into IM with the sig.
        String token = api(null, "/login/doLogin", "{\"loginType\":\"TEL\",\"phoneNumber\":\"" + number + "\",\"code\":\""
                + server.smsCodeOf(number, 1) + "\"}").getAsJsonObject("data").getAsJsonObject("user").get("token").getAsString();
        String sig = api(token, "/user/getUserSig", "{}").getAsJsonObject("data").get("userSig").getAsString();
        assertEquals(0, api(null, "/im/login", "{\"userId\":\"" + uid + "\",\"userSig\":\"" + sig + "\"}").get("code").getAsInt());
        // The IM server then kicks the app's own session, which must drop to login with the
        // logged-elsewhere toast.
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertEquals("你在别的地方上线", toast());
    }

    @Test
    public void expiredImSigLogsOut() throws Exception {
        imSession();
        // Only the server-side sig of uid expires; the app is expected to learn of it over its IM
        // session and log out with the expiry toast.
        server.expireImSig(uid);
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertEquals("你的登录已过期", toast());
    }

    @Test
    public void banNoticeShowsBanDialogThenLogsOut() throws Exception {
        imSession();
        // the operator's console tells the user of the ban over IM (custom message type 24)
        java.lang.reflect.Method send = server.getClass().getDeclaredMethod("imSend", String.class, String.class,
                String.class, String.class, String.class, String.class, String.class);
        // imSend is not public, so it is made accessible and invoked with its seven String
        // arguments: sender, conversation kind, receiver, message kind, and the custom payload in
        // the sixth place.
        send.setAccessible(true);
        send.invoke(server, "admin", "C2C", uid, "custom", "", "{\"type\":24}", "");
        // The left button of the ban dialog leads to logout, after which the stored token must
        // read back empty.
        dialog("账号封禁提示").findViewById(R.id.tv_left).performClick();
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        assertEquals("", PrefsManager.getInstance().getString("user_token"));
    }

    @Test
    public void bannedRoomShowsRoomBanDialogThenHelp() throws Exception {
        TabMainAct main = imSession();
        // Entering a room goes through the server and IM, so the wait for FunChatRoomAct is 10 s.
        RoomManager.getInstance().enterOwnRoom(main);
        phone.waitFor("the own room", 10000, () -> phone.top() instanceof FunChatRoomAct);
        FunChatRoomAct room = (FunChatRoomAct) phone.top();
        // The idle lets the room finish joining before the ban, so the notice reaches the open
        // room.
        phone.idle(1500);
        server.banRoom(User.get().getRoomId()); // the platform bans the room; its owner is told in it
        // Here the left button must close the room.
        dialog("房间封禁提示").findViewById(R.id.tv_left).performClick();
        phone.waitFor("the room closed", 5000, room::isFinishing);
        long closed = System.currentTimeMillis();
        // The wait must pass 2 s after the close, or the next entry would be dropped rather than
        // refused.
        phone.waitFor("2 s (closer room entries are dropped)", 5000, () -> System.currentTimeMillis() > closed + 2000);
        RoomManager.getInstance().enterOwnRoom(main); // the server answers 80003
        // The refused entry shows the same dialog, and this time its right button must lead to the
        // help screen.
        dialog("房间封禁提示").findViewById(R.id.tv_right).performClick();
        phone.waitFor("the help screen", 5000, () -> phone.top() instanceof HelpAct);
    }
}
