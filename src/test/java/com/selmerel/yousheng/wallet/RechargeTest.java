/*
 * Tests of RechargeAct: opening it the way the app does, picking a diamond package, passing the
 * real-name dialog on the way, and paying by Alipay or WeChat. openRecharge can pass the real-name
 * check first through the app's own request, and pay picks a channel in the popup and confirms.
 * AlipayAnswer.paid decides whether the Alipay answer reports payment, and unpaid resets it after
 * each test so the setting does not carry over.
 */
package com.selmerel.yousheng.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.AlipayAnswer;
import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.dialog.AuthenticationDialog;
import com.selmerel.yousheng.model.User;
import com.selmerel.yousheng.model.event.MsgEvent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Recharge, and the real-name dialog on its way. */
public class RechargeTest extends WalletBase {

    @After
    public void unpaid() {
        AlipayAnswer.paid(false);
    }

    /** Opens the recharge screen as its starters do and waits for the packages. */
    private RechargeAct openRecharge(boolean realName) {
        // Passing real-name first, without a card, lets confirm go straight to the channel popup
        // instead of AuthenticationDialog.
        if (realName) {
            realName(null);
        }
        RechargeAct.start(RuntimeEnvironment.getApplication());
        phone.waitFor("the recharge screen", 5000, () -> phone.top() instanceof RechargeAct);
        RechargeAct act = (RechargeAct) phone.top();
        // The packages load from the server, so the list is polled until it holds an item.
        phone.waitFor("the packages", 5000, () -> zuan(act).getAdapter().getItemCount() > 0);
        phone.idle(500);
        return act;
    }

    private static android.support.v7.widget.RecyclerView zuan(RechargeAct act) {
        return act.findViewById(R.id.rv_zuan);
    }

    /** Chooses the first package and pays with the first channel of the popup named `channel`. */
    private void pay(RechargeAct act, String channel) throws Exception {
        click(act, R.id.tv_confirm);
        // The channel popup is a separate window, taken as the last view WindowManagerGlobal
        // holds.
        View popup = topWindow();
        android.support.v7.widget.RecyclerView list = popup.findViewById(R.id.rv_pay);
        phone.waitFor("the pay channels", 5000, () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each item is cast to Tag and compared by tagName; every matching row is tapped, and
            // its choose mark checked.
            if (channel.equals(((com.selmerel.yousheng.model.Tag) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getItem(i)).tagName)) {
                tapRow(list, i);
                ImageView mark = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_choose);
                // The mark must be visible with a drawable of positive width, not only set
                // visible.
                assertTrue("the chosen channel shows its 已选 mark", mark.getVisibility() == View.VISIBLE
                        && mark.getDrawable() != null && mark.getDrawable().getIntrinsicWidth() > 0);
            }
        }
        click(popup, R.id.tv_confirm);
        // The idle gives the order request and the pay answer time to come back.
        phone.idle(1500);
    }

    @Test
    public void rechargeAsksRealNameThenAlipayAnswersUnpaid() throws Exception {
        login();
        RechargeAct act = openRecharge(false);
        assertTrue(texts(act), texts(act).contains("钻石"));
        // Row 1 is the second package, which the order below must record as rechargeConfId 2.
        tapRow(zuan(act), 1);
        // Without real-name, confirm opens AuthenticationDialog rather than the popup.
        click(act, R.id.tv_confirm);
        Dialog dialog = Phone.dialog();
        assertTrue(dialog instanceof AuthenticationDialog);
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.etNameCode)).setText("11010519491231002X");
        // The accepted submit must post event 119, close the dialog and set the user's real-name
        // flag to 1.
        dialog.findViewById(R.id.button_price1).performClick();
        phone.waitFor("the real name accepted", 5000, () -> events.contains(119));
        phone.idle(1500);
        assertFalse(dialog.isShowing());
        assertEquals(1, User.get().getRealnameAuthenticationFlag());
        // the reloaded packages still show the second one chosen
        phone.waitFor("row 1", 5000, () -> zuan(act).findViewHolderForAdapterPosition(1) != null);
        View chosen = zuan(act).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_bg);
        assertEquals(R.drawable.ic_rechange_selected, shadowOf(chosen.getBackground()).getCreatedFromResId());

        pay(act, "ALIPAY");
        String orders = server.ordersOf(String.valueOf(User.get().getId()));
        assertTrue(orders, orders.contains("UNPAID"));
        // The server's order must carry the ids of the channel chosen in the popup and of the
        // package chosen in the list.
        assertTrue("the order records the chosen channel's id: " + orders, orders.contains("\"rechargeChannelId\":152"));
        assertTrue("the order is for the chosen package: " + orders, orders.contains("\"rechargeConfId\":2"));
        assertFalse(act.isFinishing());
        // An unpaid answer leaves the screen open, the balance at 0 and event 120 unposted.
        assertEquals("0", ((android.widget.TextView) act.findViewById(R.id.tv_money)).getText().toString());
        assertFalse(events.contains(120));
    }

    @Test
    public void paidAlipayAnswerClosesWithEvent120() throws Exception {
        login();
        RechargeAct act = openRecharge(true);
        tapRow(zuan(act), 0);
        // This is set before pay, so the Alipay answer reports the order paid.
        AlipayAnswer.paid(true);
        pay(act, "ALIPAY");
        phone.waitFor("the paid answer", 5000, () -> act.isFinishing());
        assertEquals("支付成功", toast());
        assertTrue(events.contains(120));
    }

    @Test
    public void confirmNeedsPackageAndAgreement() throws Exception {
        login();
        RechargeAct act = openRecharge(true);
        // The first refusal comes from having no package chosen.
        click(act, R.id.tv_confirm);
        assertEquals("请选择金额", toast());
        tapRow(zuan(act), 0);
        // After one click on ll_agree, confirm is refused for lack of agreement even with a
        // package chosen.
        click(act, R.id.ll_agree);
        click(act, R.id.tv_confirm);
        assertEquals("请同意充值协议", toast());
    }

    @Test
    public void weChatLaunchesMiniProgramAndItsReturnCloses() throws Exception {
        login();
        RechargeAct act = openRecharge(true);
        tapRow(zuan(act), 0);
        pay(act, "WX");
        // The WX channel creates no order on the server, so the list stays empty.
        assertEquals("[]", server.ordersOf(String.valueOf(User.get().getId())));
        assertFalse(act.isFinishing());
        // Event 9999 plays the return from the mini program; the screen must then close and post
        // 120.
        new MsgEvent(9999).post();
        phone.idle(500);
        assertTrue(act.isFinishing());
        assertTrue(events.contains(120));
    }
}
