package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;

import org.junit.Test;

public class BoxTest extends RoomTestBase {

    private static long blue(String token) {
        return api(token, "/user/getUserAccountInfoById", "{}").getAsJsonObject("data").getAsJsonObject("userAccount").get("blueDiamond").getAsLong();
    }

    /** Job 28: the boxes tab opens a box for diamonds, the room flips its prizes, the records dialog lists the draw. */
    @Test
    public void boxOpensShowsPrizesAndRecords() {
        String[] owner = otherUser();
        FunChatRoomAct room = join(login(), roomOf(owner));
        recharge(token(), 5);
        long before = blue(token());
        room.findViewById(R.id.iv_gift).performClick();
        phone.waitFor("gift pages and receivers", 10000, () -> popup() != null && ((ViewPager) popup().findViewById(R.id.vp_gift)).getChildCount() > 0
                && ((RecyclerView) popup().findViewById(R.id.rv_users)).getChildCount() > 0);
        View panel = popup();
        ((RecyclerView) panel.findViewById(R.id.rv_users)).getChildAt(0).performClick();
        ((TabLayout) panel.findViewById(R.id.tl_title)).getTabAt(2).select();
        phone.idle(500);
        ViewPager pager = panel.findViewById(R.id.vp_gift); // the tab moved it to the boxes page, the last
        RecyclerView boxes = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.rv_gift);
        phone.waitFor("the boxes", 5000, () -> boxes.getChildCount() > 0);
        boxes.getChildAt(0).performClick(); // 幸运宝箱, 100 diamonds
        framesFollowClock();
        panel.findViewById(R.id.tv_send).performClick();
        ViewGroup prizes = room.findViewById(R.id.ll_gift_box);
        phone.waitFor("the box's prizes in the room", 10000, () -> prizes.getChildCount() > 0);
        assertEquals(before - 100, blue(token()));

        panel.findViewById(R.id.iv_note).performClick();
        phone.waitFor("draw records", 10000, () -> Phone.dialog() != null
                && Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("幸运宝箱"));
    }
}
