package com.selmerel.yousheng.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.utils.PrefsManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

/**
 * The phone as a new user holds it: the app's singletons that outlive a test (preferences cache,
 * event bus, IM login, cached user) start empty, and the backend stand-in keeps its accounts, so
 * each test uses its own phone number or WeChat code.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {
    private static final Random RANDOM = new Random();

    protected Phone phone;
    protected Application app;

    @Before
    public void freshPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(PrefsManager.class, "instance", null);
        ((Map<?, ?>) getStatic(SPUtils.class, "SP_UTILS_MAP")).clear();
        setStatic(EventBus.class, "defaultInstance", null);
        User.set(null);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        phone = new Phone();
    }

    static String newNumber() {
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /** The launcher opens the app; the agreement was given on an earlier run when `agreed`. */
    protected Activity launch(boolean agreed) {
        tapIcon(agreed);
        phone.idle(1200);
        return phone.top();
    }

    /** The user taps the app's icon: the launch screen, before its delay has passed. */
    protected StartAct tapIcon(boolean agreed) {
        PrefsManager.getInstance().putBoolean("agree_pre", agreed);
        return phone.launch(StartAct.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, StartAct.class));
    }

    /** The user allows what the system's permission dialog asks for. */
    protected void allowPermissions() {
        assertTrue("permissions are asked", phone.allowPermissions());
        phone.idle(100);
    }

    protected LoginAct loginScreen() {
        launch(true);
        allowPermissions();
        phone.waitFor("the login screen", 5000, () -> phone.top() instanceof LoginAct);
        return (LoginAct) phone.top();
    }

    /** On the login screen: types the number, ticks the agreement if asked, taps login. */
    protected void askCode(String number, boolean agree) {
        Activity login = phone.top();
        ((EditText) login.findViewById(R.id.et_phone)).setText(number);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(agree);
        login.findViewById(R.id.tv_login).performClick();
        phone.idle(100);
    }

    /** The code screen opened for the number; the code the SMS brought. */
    protected String readSms(String number) {
        phone.waitFor("the code screen", 5000, () -> phone.top() instanceof SmsCodeAct);
        return TestBaseApplication.server.smsCodeOf(number, 1);
    }

    /** On the code screen: types the code as the user reads it from the SMS. */
    protected void typeCode(String code) {
        phone.waitFor("the code screen", 5000, () -> phone.top() instanceof SmsCodeAct);
        ((EditText) phone.top().findViewById(R.id.et_code)).setText(code);
        phone.idle(100);
    }

    /** WeChat, after the user allowed the login, hands its answer to the app's WXEntryActivity. */
    protected void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=yousheng-local";
        assertTrue(MMessageActV2.send(app, args));
    }

    /** A new WeChat user signs in and finishes the account set-up with the defaults. */
    protected void newAccountAtMainTabs() {
        loginScreen();
        weChatAnswers("wx-" + newNumber());
        phone.waitFor("the set-up screen", 10000, () -> phone.top() instanceof InitUserAct);
        phone.idle(100);
        phone.top().findViewById(R.id.tv_confirm).performClick();
        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);
    }

    /** A field of the backend stand-in's account record of a user. */
    static Object serverUser(String userId, String field) throws Exception {
        Object users = getField(TestBaseApplication.server, "users");
        Object user = ((Map<?, ?>) users).get(userId);
        return getField(user, field);
    }

    static Object getField(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
