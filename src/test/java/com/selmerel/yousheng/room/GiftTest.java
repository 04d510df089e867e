package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.TabMainAct;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class GiftTest extends RoomTestBase {

    /** Taps the gift at position pos of the page in view. */
    private void tapGift(View panel, int pos) {
        ViewPager pager = panel.findViewById(R.id.vp_gift);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        RecyclerView gifts = page.findViewById(R.id.rv_gift);
        phone.waitFor("the page's gifts", 5000, () -> gifts.getChildCount() > pos);
        gifts.getChildAt(pos).performClick();
    }

    /** Without diamonds a gift offers recharge; after it, a tap on 赠送 (the panel fits a small phone) sends 520 hearts to the receiver: balance falls, the room animates, the banner shows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone does
    public void paidGiftReachesServer() {
        framesFollowClock();
        TabMainAct main = login();
        String[] owner = otherUser();
        FunChatRoomAct room = join(main, roomOf(owner));
        View panel = openGiftPanel(room);
        tapGift(panel, 2); // 爱心, 10 diamonds
        panel.findViewById(R.id.ll_gift_num).performClick();
        phone.idle(300);
        ((RecyclerView) popup().findViewById(R.id.rv_gift_num)).getChildAt(1).performClick(); // 520
        panel.findViewById(R.id.tv_send).performClick();
        phone.waitFor("recharge offer", 10000, () -> popup() != null && popup().findViewById(R.id.tv_confirm) != null);
        assertTrue(Phone.texts(popup()).contains("发送礼物需要5200钻"));

        recharge(token(), 5);
        recharge(token(), 1);
        View send = panel.findViewById(R.id.tv_send);
        assertTrue("赠送 has its height", send.getHeight() > 0);
        phone.tap(send);
        View webp = room.findViewById(R.id.iv_webp_anim);
        boolean[] animated = {false}; // the gift's animation plays in the room
        phone.waitFor("gift animation and banner", 10000, () -> (animated[0] |= webp.getScaleX() > 0 && webp.getScaleX() < 1)
                && Phone.texts(room.getWindow().getDecorView()).contains("爱心x520"));
        assertTrue(Phone.texts(main.getWindow().getDecorView()).contains("爱心x520")); // the banner is app-wide
        assertEquals(5240 - 5200, blue(token()));
    }

    /** A gift chosen on the gifts page is not sent from the backpack page swiped to; the backpack's batch choice sends the whole backpack (the new user's gift) to one receiver. */
    @Test
    public void wholeBackpackSent() {
        TabMainAct main = login();
        String[] owner = otherUser();
        FunChatRoomAct room = join(main, roomOf(owner));
        TabLayout tabs = openGiftPanel(room).findViewById(R.id.tl_title);
        phone.waitFor("gifts, backpack and boxes loaded", 10000, () -> tabs.getTabCount() == 3);
        ViewPager pages = popup().findViewById(R.id.vp_gift);
        android.support.v4.view.PagerAdapter first = pages.getAdapter();
        org.robolectric.Shadows.shadowOf(com.selmerel.yousheng.BaseApplication.getInstance()).getLatestPopupWindow().dismiss();
        View panel = openGiftPanel(room); // opens again, closed by a tap beside it: its kept pages are shown anew
        phone.waitFor("the pages rebuilt with the backpack", 10000, () -> pages.getAdapter() != first);
        phone.idle(300);
        tapGift(panel, 1); // 棒棒糖 on the gifts page
        pages.setCurrentItem(1, false); // the user swipes on to the backpack without choosing there
        phone.idle(300);
        panel.findViewById(R.id.tv_send).performClick();
        assertEquals("no backpack gift is sent unchosen", "请选择礼物", ShadowToast.getTextOfLatestToast());
        ((TabLayout) panel.findViewById(R.id.tl_title)).getTabAt(1).select();
        phone.idle(500);
        tapGift(panel, 0);
        panel.findViewById(R.id.tv_choice).performClick();
        panel.findViewById(R.id.tv_send).performClick();
        phone.waitFor("confirm", 5000, () -> Phone.dialog() != null);
        assertTrue(Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("是否赠送背包所有礼物价值30钻给"));
        Phone.dialog().findViewById(R.id.tv_commit).performClick();
        phone.waitFor("backpack given", 10000, () -> api(token(), "/user/getUserKnapsackByUserId", "{}")
                .getAsJsonObject("data").getAsJsonArray("knapsacks").size() == 0);
        assertEquals(2, api(owner[1], "/gift/getGiftsByUserId", "{\"userId\":\"" + owner[0] + "\"}")
                .getAsJsonObject("data").getAsJsonObject("pageInfo").getAsJsonArray("list").size());
    }

    /** A big gift in another room slides in on the main screen; its button joins that room. */
    @Test
    public void giftBannerJoinsItsRoom() {
        framesFollowClock();
        TabMainAct main = login();
        String[] owner = otherUser();
        int rid = roomOf(owner);
        String[] giver = otherUser();
        recharge(giver[1], 5);
        recharge(giver[1], 1);
        api(giver[1], "/room/roomJoin", "{\"roomId\":" + rid + "}");
        api(giver[1], "/gift/sendGift", "{\"toUserIds\":\"" + owner[0] + "\",\"giftId\":3,\"giftNum\":520,\"roomId\":" + rid + ",\"type\":1}");
        phone.waitFor("gift banner", 10000, () -> Phone.texts(main.getWindow().getDecorView()).contains("爱心x520"));
        main.getWindow().getDecorView().findViewById(R.id.iv_weiguan).performClick();
        phone.waitFor("room opened", 15000, () -> top() instanceof FunChatRoomAct
                && Phone.texts(top().getWindow().getDecorView()).contains("ID：" + rid));
    }
}
