/*
 * Tests of changing and binding the phone number. changePhoneNumber verifies the current number
 * with a type-2 SMS on UpdatePhoneAct, which hands over to BindPhoneAct, where a new number is
 * verified with a type-4 SMS. The second test checks BindPhoneAct's refusals. Results are read
 * from the events posted on the bus and from the server's record of the user.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.BindPhoneAct;
import com.selmerel.yousheng.chatroom.UpdatePhoneAct;

import org.junit.Test;

/** Change the phone number (UpdatePhoneAct, then BindPhoneAct) and bind one. */
public class PhoneTest extends WalletBase {

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void changePhoneNumber() throws Exception {
        login();
        UpdatePhoneAct update = open(UpdatePhoneAct.class);
        assertEquals(number, text(update, R.id.tv_phone));
        click(update, R.id.tv_update);
        // The send row must be visible after tv_update is tapped, since it holds the send button
        // clicked next.
        assertEquals(View.VISIBLE, update.findViewById(R.id.vg_send).getVisibility());
        click(update, R.id.tv_send_sms);
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(number, 2) != null);
        // The idle gives the button over a second to switch to its resend label.
        phone.idle(1100);
        assertTrue(text(update, R.id.tv_send_sms), text(update, R.id.tv_send_sms).startsWith("重新发送"));
        type(update, R.id.et_code, server.smsCodeOf(number, 2));
        click(update, R.id.tv_confirm);
        phone.waitFor("the new number screen", 5000, () -> phone.top() instanceof BindPhoneAct);
        assertTrue(update.isFinishing());

        BindPhoneAct bind = (BindPhoneAct) phone.top();
        // The old number is only part of the label's text, so contains is used rather than equals.
        assertTrue(text(bind, R.id.tv_phone), text(bind, R.id.tv_phone).contains(number));
        String newNumber = newNumber();
        type(bind, R.id.et_phone, newNumber);
        click(bind, R.id.tv_send_sms);
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(newNumber, 4) != null);
        type(bind, R.id.et_code, server.smsCodeOf(newNumber, 4));
        click(bind, R.id.tv_confirm);
        phone.waitFor("the number changed", 5000, () -> bind.isFinishing());
        // Both events must be posted, and the server record must now hold the new number.
        assertTrue(events.contains(132) && events.contains(119));
        assertEquals(newNumber, field(serverUser(), "phone"));
    }

    @Test
    public void bindPhoneRefusesShortNumberAndWrongCode() throws Exception {
        login();
        BindPhoneAct bind = open(BindPhoneAct.class);
        // Seven digits fall short of the 11 a number needs, so the send is refused on the phone
        // with the error toast and no SMS is sent.
        type(bind, R.id.et_phone, "1391234");
        click(bind, R.id.tv_send_sms);
        assertEquals(bind.getString(R.string.toast_error_phone), toast());
        String newNumber = newNumber();
        type(bind, R.id.et_phone, newNumber);
        click(bind, R.id.tv_send_sms);
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(newNumber, 4) != null);
        String code = server.smsCodeOf(newNumber, 4);
        // If the sent code is 000000 the test types 111111, otherwise 000000, so the code is
        // always wrong.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.tv_confirm);
        phone.idle(1000);
        // A wrong code keeps the screen open, posts no 132 and leaves the old number on the
        // server.
        assertFalse(bind.isFinishing());
        assertFalse(events.contains(132));
        assertEquals(number, field(serverUser(), "phone"));
    }
}
