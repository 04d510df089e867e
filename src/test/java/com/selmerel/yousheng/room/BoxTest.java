package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmerel.yousheng.Phone;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;

import org.junit.Test;

public class BoxTest extends RoomTestBase {

    /** Job 28: the boxes tab opens a box for diamonds, the room flips its prizes (picture and count), the records dialog lists the draw. */
    @Test
    public void boxOpensShowsPrizesAndRecords() {
        String[] owner = otherUser();
        FunChatRoomAct room = join(login(), roomOf(owner));
        recharge(token(), 5);
        long before = blue(token());
        View panel = openGiftPanel(room);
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
        View card = ((ViewGroup) prizes.getChildAt(0)).getChildAt(0); // the one prize, its name and count
        String prize = ((TextView) card.findViewById(R.id.tv_body)).getText().toString();
        assertTrue(prize, prize.endsWith("\nx1"));
        ImageView picture = card.findViewById(R.id.iv_body);
        phone.waitFor("the prize's picture", 10000, () -> picture.getDrawable() != null);

        panel.findViewById(R.id.iv_note).performClick();
        phone.waitFor("draw records", 10000, () -> Phone.dialog() != null
                && Phone.texts(Phone.dialog().getWindow().getDecorView()).contains("幸运宝箱"));
    }
}
