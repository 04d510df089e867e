package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.push.PushTokenManager;
import com.selmerel.yousheng.utils.PrefsManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Phone number and SMS code. */
public class SmsLoginTest extends LoginTestBase {

    @Test
    public void newNumberLogsInWithTheSmsCodeAndOpensTheAccountSetUp() throws Exception {
        // The token is set before login so that the new account's server record can be checked for
        // it once login has finished.
        PushTokenManager.getInstance().setToken("push-token-1");
        loginScreen();
        String number = newNumber();
        askCode(number, true);
        String code = readSms(number);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The hint shows only the last four digits: for 13912345678, substring(7) gives "5678".
        assertEquals("已向你的手机尾号" + number.substring(7) + "发送验证码",
                ((TextView) phone.top().findViewById(R.id.tv_phone)).getText().toString());

        // With five of the six digits typed, the fifth box shows code.substring(4, 5), the sixth
        // stays empty and the code screen stays open. The next typeCode replaces the text with the
        // full code.
        typeCode(code.substring(0, 5));
        assertEquals(code.substring(4, 5), ((TextView) phone.top().findViewById(R.id.tv5)).getText().toString());
        assertEquals("", ((TextView) phone.top().findViewById(R.id.tv6)).getText().toString());
        assertTrue("five digits do not submit", phone.top() instanceof SmsCodeAct);
        typeCode(code);

        phone.waitFor("the account set-up", 10000, () -> phone.top() instanceof InitUserAct);
        PrefsManager prefs = PrefsManager.getInstance();
        String uid = prefs.getString("uid");
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("TEL", prefs.getString("loginType"));
        assertFalse(prefs.getString("user_sig").isEmpty());
        // The IM login finishes after the set-up screen has opened, so the test waits until
        // TIMManager reports the new uid.
        phone.waitFor("the IM login", 5000, () -> uid.equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("push-token-1", serverUser(uid, "deviceToken"));
    }

    @Test
    public void loginNeedsElevenDigitsAndTheAgreementBox() {
        loginScreen();
        String number = newNumber();
        // Ten digits fail the length check and give the phone_error toast. Eleven digits with the
        // box unticked give the agreement toast instead, and neither attempt leaves a code on the
        // server.
        askCode(number.substring(0, 10), true);
        assertEquals(app.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        askCode(number, false);
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        phone.idle(500);
        assertTrue(phone.top() instanceof LoginAct);
        assertNull("no code was sent", TestBaseApplication.server.smsCodeOf(number, 1));
    }

    @Test
    public void wrongCodeShowsTheErrorThenResendCountsDownSixtySeconds() throws Exception {
        loginScreen();
        String number = newNumber();
        askCode(number, true);
        String code = readSms(number);
        TextView resend = phone.top().findViewById(R.id.tv_resend);
        // The countdown reads 59s just after the code is sent.
        phone.waitFor("the countdown from the code sent", 3000, () -> "重新发送59s".equals(resend.getText().toString()));
        // The wrong code is the right one plus one, wrapped to six digits: "123456" becomes
        // "123457" and "999999" becomes "000000".
        typeCode(String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000));
        phone.waitFor("the error", 5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.top() instanceof SmsCodeAct);
        // After sixty seconds of phone clock the countdown has run out and the button shows its
        // plain label again.
        phone.idle(60_000);
        assertEquals("重新发送", resend.getText().toString());

        // a resend the server refuses (its record is not a real minute old) leaves the button usable
        resend.performClick();
        phone.waitFor("the refusal", 5000, () -> "发送太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新发送", resend.getText().toString());

        // the user asks again a minute later: the server's 60 s throttle counts real time, so its record is aged
        ((Map<?, String[]>) getField(TestBaseApplication.server, "smsCodes")).get(number + "|1")[2] = "0";
        resend.performClick();
        phone.waitFor("the countdown", 5000, () -> "重新发送59s".equals(resend.getText().toString()));
        // A resend that goes through also clears the code field and starts a new countdown.
        assertEquals("", ((TextView) phone.top().findViewById(R.id.et_code)).getText().toString());
        phone.idle(59_500);
        assertEquals("重新发送", resend.getText().toString());

        // smsCodeOf now returns the code from the second send, which completes the login.
        typeCode(TestBaseApplication.server.smsCodeOf(number, 1));
        phone.waitFor("the account set-up", 10000, () -> phone.top() instanceof InitUserAct);
    }

    @Test
    public void bannedAccountGetsTheBanDialog() {
        loginScreen();
        String number = newNumber();
        // The number is banned before any code is asked for. The right code then leaves the user
        // on LoginAct with the ban dialog shown and isLogin still false.
        TestBaseApplication.server.ban(number);
        askCode(number, true);
        typeCode(readSms(number));
        phone.waitFor("the ban dialog", 5000, () -> phone.top() instanceof LoginAct && Phone.dialog() != null);
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("账号封禁提示"));
        assertFalse(PrefsManager.getInstance().getBoolean("isLogin", false));
    }
}
