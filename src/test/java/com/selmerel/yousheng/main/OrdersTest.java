/*
 * Robolectric tests of the companion-order flow. A user logs in through MainBase, publishes an
 * order on the publish screen, and the tests poll the order list's adapter for a row whose userId
 * is the logged-in user's id. workList attaches TabNewFrg's workFrg so its RecyclerView exists.
 * openPublish brings the publish activity to the front, chooseSex picks a row in the sex dialog,
 * and mine finds the user's own row or null. The second test presses confirm after each step and
 * checks that the toasts ask for the day, the type and the price, in that order.
 */
package com.selmerel.yousheng.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.CrearWorkAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.frg.NewWorkFrg;
import com.selmerel.yousheng.chatroom.frg.TabNewFrg;
import com.selmerel.yousheng.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Companion orders, browsed in NewWorkFrg (built by TabNewFrg) and published in CrearWorkAct. */
public class OrdersTest extends MainBase {

    @Test
    public void publishedOrderReachesTheListThroughEvent141AndTheSexFilterSelects() {
        TabMainAct main = loginToMain();
        NewWorkFrg work = workList(main);
        // The adapter is taken before publishing, so the waits below can poll its data after the
        // publish screen has closed.
        BaseQuickAdapter<User, ?> orders = (BaseQuickAdapter<User, ?>) ((RecyclerView) work.getView().findViewById(R.id.rv_work)).getAdapter();
        CrearWorkAct publish = openPublish(main);
        ViewGroup days = publish.findViewById(R.id.ll_day);
        // Clicks the first and the fifth child of ll_day, which selects two days.
        days.getChildAt(0).performClick();
        days.getChildAt(4).performClick();
        // Tag 1 gets a count price of 50, which the price assertion below expects.
        publish.findViewById(R.id.iv_tag1).performClick();
        ((EditText) publish.findViewById(R.id.et_price_count1)).setText("50");
        // Tag 3 is also picked, with its third time type and a time price of 30.
        publish.findViewById(R.id.iv_tag3).performClick();
        publish.findViewById(R.id.iv_type_time3).performClick();
        ((EditText) publish.findViewById(R.id.et_price_time3)).setText("30");
        ((EditText) publish.findViewById(R.id.et_body)).setText("陪玩上分");
        publish.findViewById(R.id.tv_confirm).performClick();
        // Polls for up to ten seconds until both conditions hold: the publish screen is finishing
        // and the list holds this user's row.
        phone.waitFor("the published order in the list", 10_000, () -> publish.isFinishing() && mine(orders) != null);
        // The row's price reads 50, the tag 1 count price, not the time price of 30.
        assertEquals("50", mine(orders).price);
        assertEquals("陪玩上分", mine(orders).serviceText);

        TextView sex = work.getView().findViewById(R.id.tv_sex);
        // Row 0 of the sex dialog is 女生. With it chosen, this user's order must leave the list;
        // row 1 brings it back.
        chooseSex(sex, 0);
        assertEquals("女生", sex.getText().toString());
        phone.waitFor("the list of women", 10_000, () -> mine(orders) == null);
        chooseSex(sex, 1);
        phone.waitFor("the list of men", 10_000, () -> mine(orders) != null);
    }

    @Test
    public void publishingAsksForADayATypeAndItsPriceBeforeSending() {
        CrearWorkAct publish = openPublish(loginToMain());
        // Nothing is filled yet, so the first check to fail is the date.
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) publish.findViewById(R.id.ll_day)).getChildAt(2).performClick();
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        // Tag 2 is picked but its price is left empty, so only the price check remains.
        publish.findViewById(R.id.iv_tag2).performClick();
        publish.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        // A half-second idle gives a send that slipped past validation time to finish the
        // activity, which the assertion would then catch.
        phone.idle(500);
        assertFalse(publish.isFinishing());
    }

    /** The order list TabNewFrg builds, put on screen beside its pager. */
    private NewWorkFrg workList(TabMainAct main) {
        TabNewFrg tabNew = null;
        // Scans the activity's fragments and keeps the last TabNewFrg found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabNewFrg) tabNew = (TabNewFrg) f;
        }
        // workFrg is read by reflection because the test reaches it only through TabNewFrg's
        // field.
        NewWorkFrg work = ReflectionHelpers.getField(tabNew, "workFrg");
        // commitNowAllowingStateLoss runs the transaction at once, so the fragment's view exists
        // before the idle and the return.
        tabNew.getChildFragmentManager().beginTransaction().add(work, "work").commitNowAllowingStateLoss();
        phone.idle(1000);
        return work;
    }

    private CrearWorkAct openPublish(TabMainAct main) {
        main.findViewById(R.id.tv_send_work).performClick();
        // Waits until the publish activity is in front; the cast below relies on this.
        phone.waitFor("the publish screen", 5_000, () -> phone.top() instanceof CrearWorkAct);
        return (CrearWorkAct) phone.top();
    }

    /**
     * Opens the sex dialog, then clicks the given child of the root view group of the dialog that
     * holds R.id.root. The short idles let the dialog appear and the click take effect.
     */
    private void chooseSex(TextView sex, int row) {
        sex.performClick();
        phone.idle(100);
        ((ViewGroup) shownDialogWith(R.id.root).findViewById(R.id.root)).getChildAt(row).performClick();
        phone.idle(100);
    }

    /**
     * Turns the current user's id into a string, compares it with each row's userId and returns
     * the first match, or null when the user has no order in the list.
     */
    private static User mine(BaseQuickAdapter<User, ?> orders) {
        for (User u : orders.getData()) {
            if (String.valueOf(User.get().getId()).equals(u.userId)) return u;
        }
        return null;
    }
}
