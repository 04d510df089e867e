package com.selmerel.yousheng.infra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.net.ResponseCallback;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.LoginHelper;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import java.util.Random;

/** Shared setup of the infrastructure job tests: a phone and the app's own phone login. */
@RunWith(RobolectricTestRunner.class)
public abstract class InfraTestBase {
    protected final Phone phone = new Phone();

    /** The screens the app asked to start since the last look (not opened). */
    protected static List<String> startedScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    /** Logs a fresh phone number in through the app's SMS login; returns the user's id. */
    protected String login() {
        String number = "139" + String.format("%08d", new Random().nextInt(100_000_000));
        boolean[] sent = new boolean[1];
        ServerApi.getInstance().sendSms(number, 0, 1, new ResponseCallback() {
            @Override
            public void onDataReceived(JsonObject data) {
                sent[0] = true;
            }
        });
        phone.waitFor("the SMS", 10_000, () -> sent[0]);
        LoginHelper.loginPhone(number, TestBaseApplication.server.smsCodeOf(number, 1), null);
        phone.waitFor("the login", 10_000, () -> number.equals(User.get().getPhoneNumber())
                && PrefsManager.getInstance().getBoolean("isLogin", false));
        return User.get().getId();
    }
}
