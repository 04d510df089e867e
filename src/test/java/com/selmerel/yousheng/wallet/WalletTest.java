/*
 * Drives the wallet, exchange and withdraw screens against the test server. Each test seeds the
 * logged-in user's server-side balances by reflection, then opens activities, types and clicks. It
 * checks both the text on screen and the server's user fields. A request counts as done once 120
 * appears in events.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.AcountAct;
import com.selmerel.yousheng.chatroom.ExchangeAct;
import com.selmerel.yousheng.chatroom.TixianAct;

import org.junit.Test;

/** The wallet, the exchange and the withdraw. */
public class WalletTest extends WalletBase {

    /** A user holding black diamonds (earned from gifts) and blue ones. */
    private void holding(double black, double blue) throws Exception {
        // Balances go straight into the server's user object after login, so screens opened
        // afterwards load these values.
        login();
        Object me = serverUser();
        setField(me, "black", black);
        setField(me, "blue", blue);
        // Gold is set as a Long, unlike the two doubles above; the wallet shows it as "30".
        setField(me, "gold", 30L);
    }

    /**
     * EditText extends TextView, so this also reads the typed et_ fields; any other view type
     * would throw ClassCastException.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalancesAndExchangesBlackToBlue() throws Exception {
        holding(500, 20);
        AcountAct wallet = open(AcountAct.class);
        // A double balance of 500.0 is shown without decimals, as "500".
        assertEquals("500", text(wallet, R.id.red_zuan));
        assertEquals("20", text(wallet, R.id.lan_zuan));
        assertEquals("30", text(wallet, R.id.tv_redpack1));
        assertEquals("0", text(wallet, R.id.tv_redpack));

        click(wallet, R.id.tv_exchange);
        ExchangeAct exchange = (ExchangeAct) phone.top();
        assertEquals("500", text(exchange, R.id.tv_num));
        type(exchange, R.id.et_red_zuan, "300");
        // Typing 300 black fills 300 blue, so the exchange runs one to one.
        assertEquals("300", text(exchange, R.id.et_lan_zuan));
        click(exchange, R.id.tv_confirm);
        phone.waitFor("the exchange", 5000, () -> events.contains(120));
        assertEquals("兑换成功", toast());
        // 500 − 300 leaves 200 black, and 20 + 300 gives 320 blue.
        assertEquals(200.0, (double) field(serverUser(), "black"), 0);
        assertEquals(320.0, (double) field(serverUser(), "blue"), 0);
        // The wallet activity stays below the exchange screen and shows the new balance after this
        // pause.
        phone.idle(1500);
        assertEquals("200", text(wallet, R.id.red_zuan));
    }

    @Test
    public void exchangeRefusesLessThanOne() throws Exception {
        holding(500, 0);
        open(AcountAct.class);
        ExchangeAct exchange = open(ExchangeAct.class);
        type(exchange, R.id.et_red_zuan, "0");
        click(exchange, R.id.tv_confirm);
        // The pause gives a request time to go out; none may, so 120 never appears and black stays
        // at 500.
        phone.idle(1000);
        assertFalse(events.contains(120));
        assertEquals(500.0, (double) field(serverUser(), "black"), 0);
    }

    @Test
    public void withdrawSendsRequestWithFeeAndBankCard() throws Exception {
        holding(6000, 0);
        realName("6222020200112233445");
        open(AcountAct.class);
        TixianAct tixian = open(TixianAct.class);
        assertEquals("6000", text(tixian, R.id.tv_num));
        type(tixian, R.id.et_red_zuan, "6000");
        // The withdraw screen divides by ten: 6000 black is 600.
        assertEquals("600", text(tixian, R.id.et_lan_zuan));
        assertTrue(text(tixian, R.id.tv_fwf), text(tixian, R.id.tv_fwf).startsWith("2"));
        // The net amount is 600 minus the fee of 2, so 598.
        assertTrue(text(tixian, R.id.tv_tx_num), text(tixian, R.id.tv_tx_num).startsWith("598"));
        // Only the card's first and last four digits stay visible.
        assertEquals("6222 **** **** 3445", text(tixian, R.id.tv_tx_to_name));
        click(tixian, R.id.tv_confirm);
        phone.waitFor("the withdrawal", 5000, () -> events.contains(120));
        assertEquals(0.0, (double) field(serverUser(), "black"), 0);
        assertEquals("0", text(tixian, R.id.tv_num));
        // the server records the fee the screen showed
        java.util.List<?> records = (java.util.List<?>) field(field(server, "more"), "withdrawals");
        // The newest withdrawal record is the last in the list.
        assertEquals(2.0, ((com.google.gson.JsonObject) records.get(records.size() - 1)).get("preChannelAmount").getAsDouble(), 0);
    }

    @Test
    public void withdrawTakesWholeTensAndSmallAmountsGoToWeChat() throws Exception {
        holding(1000, 0);
        realName("6222020200112233445");
        open(AcountAct.class);
        TixianAct tixian = open(TixianAct.class);
        // the balance filled in before the config came: its fee and net once the config is there
        assertEquals("2元", text(tixian, R.id.tv_fwf));
        assertEquals("98元", text(tixian, R.id.tv_tx_num));
        type(tixian, R.id.et_red_zuan, "500");
        assertTrue(text(tixian, R.id.tv_fwf), text(tixian, R.id.tv_fwf).startsWith("2"));
        // 5 blue diamonds are below the first fee tier: no fee
        type(tixian, R.id.et_red_zuan, "50");
        assertEquals("0元", text(tixian, R.id.tv_fwf));
        assertEquals("5元", text(tixian, R.id.tv_tx_num));
        assertFalse(text(tixian, R.id.tv_type).isEmpty());
        String weChatType = text(tixian, R.id.tv_type);
        // 5010 black is 501, which must switch tv_type away from the text shown for 5.
        type(tixian, R.id.et_red_zuan, "5010");
        assertFalse(weChatType.equals(text(tixian, R.id.tv_type)));
        // 105 black is 10.5 at ten to one, not a whole amount, so confirm only shows the toast and
        // sends nothing.
        type(tixian, R.id.et_red_zuan, "105");
        click(tixian, R.id.tv_confirm);
        assertEquals("只能体现整数", toast());
        assertFalse(events.contains(120));
        assertEquals(1000.0, (double) field(serverUser(), "black"), 0);
    }
}
