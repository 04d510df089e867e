/*
 * Signs a new account in through WeChat, then on InitUserAct checks that back is consumed, picks
 * male and the picker's default age, and confirms. It then reads the saved sex, birthday and
 * newUser flag back from the backend.
 */
package com.selmerel.yousheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.InitUserAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** A new account picks sex and birth date. */
public class InitUserTest extends LoginTestBase {

    @Test
    public void newAccountSavesSexAndBirthDateThenOpensTheMainTabs() throws Exception {
        loginScreen();
        weChatAnswers("wx-" + newNumber());
        phone.waitFor("the account set-up", 10000, () -> phone.top() instanceof InitUserAct);
        InitUserAct init = (InitUserAct) phone.top();
        // A true result means the key was consumed, and the screen must still be open afterwards.
        assertTrue("back is blocked", init.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        phone.idle(100);
        assertFalse(init.isFinishing());

        init.findViewById(R.id.ll_man).performClick();
        phone.idle(100);
        init.findViewById(R.id.tv_year).performClick();
        Dialog picker = Phone.dialog();
        // Confirming the picker without changes keeps its default, shown as age 18.
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("年龄：18", ((TextView) init.findViewById(R.id.tv_year)).getText().toString());
        phone.idle(100);
        init.findViewById(R.id.tv_confirm).performClick();

        phone.waitFor("the main tabs", 10000, () -> phone.top() instanceof TabMainAct);
        Calendar birth = Calendar.getInstance();
        // The expected birthday is today's date minus 18 years, formatted as yyyyMMdd.
        birth.add(Calendar.YEAR, -18);
        JsonObject info = (JsonObject) serverUser(PrefsManager.getInstance().getString("uid"), "info");
        // 1 is the sex value stored after tapping ll_man.
        assertEquals(1, info.get("sex").getAsInt());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(birth.getTime()), info.get("birthday").getAsString());
        assertEquals(false, serverUser(PrefsManager.getInstance().getString("uid"), "newUser"));
    }
}
