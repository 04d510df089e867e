package com.selmerel.yousheng.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.selmerel.yousheng.chatroom.WebAct;

import org.junit.Test;

public class BoxTest extends RoomTestBase {

    /** A chosen box shows a readable 说明 that opens the box's explanation; the boxes tab opens a box for diamonds, the room flips its prizes (picture and count), the records dialog lists the draw. */
    @Test
    public void boxOpensShowsPrizesAndRecords() {
        String[] owner = otherUser();
        FunChatRoomAct room = join(login(), roomOf(owner));
        recharge(token(), 5);
        long before = blue(token());
        View panel = openGiftPanel(room);
        RecyclerView boxes = boxesTab(panel);
        assertFalse("the panel shows no 说明 of its own (it did nothing)", panel.findViewById(R.id.iv_box_more).isShown());
        boxes.getChildAt(0).performClick(); // 幸运宝箱, 100 diamonds
        phone.idle(300);
        View more = boxes.getChildAt(0).findViewById(R.id.iv_box_more); // 说明, large enough to read
        float dp = room.getResources().getDisplayMetrics().density;
        assertTrue("说明 shows large enough to read", more.isShown() && more.getWidth() >= 32 * dp && more.getHeight() >= 32 * dp);
        more.performClick();
        phone.waitFor("the box's explanation", 10000, () -> top() instanceof WebAct
                && "宝箱说明".equals(((TextView) top().findViewById(R.id.tv_title)).getText().toString()));
        top().onBackPressed();
        phone.waitFor("back in the room", 5000, () -> top() == room);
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

    /** A second box opened right away, 33 at once, shows its 33 prizes on cards after the first box's card; all turn, then the grid goes. */
    @Test
    public void secondBoxRightAfterFirst() {
        FunChatRoomAct room = join(login(), roomOf(otherUser()));
        recharge(token(), 5);
        View panel = openGiftPanel(room);
        RecyclerView boxes = boxesTab(panel);
        boxes.getChildAt(0).performClick(); // 幸运宝箱
        framesFollowClock();
        panel.findViewById(R.id.tv_send).performClick(); // one box
        panel.findViewById(R.id.ll_gift_num).performClick();
        phone.idle(300);
        RecyclerView numbers = popup().findViewById(R.id.rv_gift_num);
        numbers.scrollToPosition(4); // the user scrolls the counts down to 33
        phone.idle(100);
        numbers.findViewHolderForAdapterPosition(4).itemView.performClick();
        panel.findViewById(R.id.tv_send).performClick();
        ViewGroup prizes = room.findViewById(R.id.ll_gift_box);
        View[] last = {null}; // the grid's last card
        phone.waitFor("the second box's 33 prizes on cards", 15000, () -> {
            int drawn = 0;
            for (int r = 0; r < prizes.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) prizes.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    last[0] = row.getChildAt(c);
                    String prize = ((TextView) last[0].findViewById(R.id.tv_body)).getText().toString();
                    drawn += Integer.parseInt(prize.substring(prize.lastIndexOf('x') + 1));
                }
            }
            return drawn == 33;
        });
        phone.waitFor("every card turned", 15000, () -> last[0].findViewById(R.id.ll_back).getVisibility() == View.GONE);
        phone.waitFor("then the grid gone", 5000, () -> prizes.getChildCount() == 0);
    }

    /** The gift panel's boxes tab, with its boxes listed. */
    private RecyclerView boxesTab(View panel) {
        ((TabLayout) panel.findViewById(R.id.tl_title)).getTabAt(2).select();
        phone.idle(500);
        ViewPager pager = panel.findViewById(R.id.vp_gift); // the tab moved it to the boxes page, the last
        RecyclerView boxes = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.rv_gift);
        phone.waitFor("the boxes", 5000, () -> boxes.getChildCount() > 0);
        return boxes;
    }
}
