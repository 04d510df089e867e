/*
 * Tests of the full real-name form in CertificationAct. Each test fills the name, the ID number
 * and the bank card with form, binds WeChat by posting the bind event, fetches the type-4 SMS code
 * from the stub server and confirms. The tests then check which screen is on top, the events that
 * were posted and the server's record of the user.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.CertificationAct;
import com.selmerel.yousheng.chatroom.TixianAct;
import com.selmerel.yousheng.model.event.MsgEvent;

import org.junit.Test;

/** The full real-name form (the name + ID dialog runs in RechargeTest). */
public class CertificationTest extends WalletBase {

    /**
     * Fills the three fields without submitting; the caller picks the ID, so one path serves both
     * a valid and an invalid number.
     */
    private CertificationAct form(String id) {
        CertificationAct act = open(CertificationAct.class);
        type(act, R.id.et_name, "张三");
        type(act, R.id.et_name_code, id);
        type(act, R.id.et_bank_code, "6222020200112233445");
        return act;
    }

    @Test
    public void certificationNeedsWeChatThenOpensWithdraw() throws Exception {
        login();
        CertificationAct act = form(ID_CARD);
        click(act, R.id.tv_send_sms);
        // The send button refuses until WeChat is bound, and toasts the bind prompt instead of
        // sending.
        assertEquals(act.getString(R.string.input_bind_wx), toast());
        new MsgEvent(11).setData("wx-code-" + number).post(); // WeChat's answer to the login request
        phone.waitFor("WeChat bound", 5000, () -> !((TextView) act.findViewById(R.id.tv_wx)).getText().toString().isEmpty()
                && "微信用户".contentEquals(((TextView) act.findViewById(R.id.tv_wx)).getText()));
        click(act, R.id.tv_send_sms);
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(number, 4) != null);
        phone.idle(1000);
        // After a send the button shows its resend state.
        assertTrue(((TextView) act.findViewById(R.id.tv_send_sms)).getText().toString().startsWith("重新发送"));
        type(act, R.id.et_code, server.smsCodeOf(number, 4));
        click(act, R.id.tv_confirm);
        phone.waitFor("the withdraw screen", 5000, () -> phone.top() instanceof TixianAct);
        assertTrue(act.isFinishing());
        // A success must post event 119 and finish the form, and the server must mark the user
        // real-named with the card stored as depositCard.
        assertTrue(events.contains(119));
        assertEquals(true, field(serverUser(), "realname"));
        assertEquals("6222020200112233445", field(serverUser(), "depositCard"));
    }

    @Test
    public void wrongIdStaysOnForm() throws Exception {
        login();
        // This ID differs from ID_CARD only in its last character, and it is refused only at
        // confirm, after the SMS step.
        CertificationAct act = form("110105194912310021");
        new MsgEvent(11).setData("wx-code-" + number).post();
        // The idle gives the bind time to land in place of polling the WeChat label.
        phone.idle(1500);
        click(act, R.id.tv_send_sms);
        phone.waitFor("the SMS code", 5000, () -> server.smsCodeOf(number, 4) != null);
        type(act, R.id.et_code, server.smsCodeOf(number, 4));
        click(act, R.id.tv_confirm);
        phone.idle(1500);
        assertEquals("身份证号码不正确", toast());
        assertEquals(act, phone.top());
        assertEquals(false, field(serverUser(), "realname"));
    }
}
