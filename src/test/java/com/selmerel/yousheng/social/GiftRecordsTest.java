/*
 * Creates one gift in each direction through the server API: another account gives to the user,
 * and the user gives to a third account. It then opens Mine's gift list and checks that the sent
 * tab names only the receiver and the received tab names the giver.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.GiftListAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;

/** Mine's gift list with its sent and received tabs. */
public class GiftRecordsTest extends SocialBase {

    @Test
    public void sentAndReceivedTabsListTheirRecords() {
        Other b = register("送礼人");
        Other c = register("收礼人");
        b.api("/user/doNewUserGift");
        b.api("/gift/sendGift", "toUserIds", me.id, "giftId", 1, "giftNum", 2, "type", 2, "roomId", 0);
        me.api("/user/doNewUserGift");
        me.api("/gift/sendGift", "toUserIds", c.id, "giftId", 1, "giftNum", 1, "type", 2, "roomId", 0);
        TabMainAct main = signIn();
        // The fifth tab is tapped so that the Mine page and its list are on screen.
        tap(((android.view.ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(4));
        View row = awaitRow(page(main, com.selmerel.yousheng.chatroom.frg.MineFrg.class).findViewById(R.id.rv_mine), "礼物列表");
        tap(row);
        GiftListAct gifts = await(GiftListAct.class);
        ViewPager pager = gifts.findViewById(R.id.vp_line);
        see("sent", () -> screen(gifts).contains("收礼人"));
        View sentPage = pager.getChildAt(0);
        // The pager's first child, the sent page, must not name the account that gave to the user.
        assertFalse(Phone.texts(sentPage).contains("送礼人"));
        // Moving to page 1 brings up the received records.
        pager.setCurrentItem(1);
        phone.idle(300);
        see("received", () -> screen(gifts).contains("送礼人"));
    }
}
