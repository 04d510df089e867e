/*
 * Opens the full-screen picture viewer on three local pictures and checks it starts on the
 * requested page. It then moves one page back and pinches the shown PhotoView to zoom it. The
 * touch helper builds multi-pointer MotionEvents by hand so that a two-finger gesture can be
 * dispatched straight to the view. The shown page is found by matching a child's left edge to the
 * pager's scroll offset, because the pager also keeps neighbouring pages as children.
 */
package com.selmerel.yousheng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.chatroom.BigImgAct;

import org.junit.Test;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/** Pictures full screen: paging and pinch zoom. */
public class BigImageTest extends SocialBase {

    /**
     * Builds one event for n pointers from flat x,y pairs. An xy of length 4 gives two pointers,
     * at (xy[0], xy[1]) and (xy[2], xy[3]). Pointer ids equal their index, and every pointer is a
     * finger with pressure and size 1. The event time is now, while the shared down time ties the
     * whole gesture together.
     */
    private static MotionEvent touch(long down, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Precision is 1 on both axes; the zeros leave meta state, buttons, device, edge flags,
        // source and flags unset.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pagesAndPinchZooms() throws Exception {
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pics.add(picture("big" + i).getAbsolutePath());
        }
        // Index 2 asks the viewer to open on the last of the three pictures.
        BigImgAct.start(signIn(), pics, 2);
        BigImgAct big = await(BigImgAct.class);
        ViewPager pager = big.findViewById(R.id.vp_img);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false); // the user swipes back one page
        phone.idle(300);
        PhotoView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge sits at the pager's scroll offset; the
            // pages on either side are children too.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = (PhotoView) pager.getChildAt(i);
            }
        }
        PhotoView shown = page;
        see("picture loaded", () -> shown.getDrawable() != null);
        long down = SystemClock.uptimeMillis();
        shown.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 150, 300));
        // The second finger goes down as pointer index 1, shifted into the action's index bits, 60
        // px to the right of the first.
        shown.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 300, 210, 300));
        for (int step = 1; step <= 10; step++) {
            // Each step moves both fingers 8 px further outward, so after ten steps they are 220
            // px apart (70 and 290) instead of 60. That spread should take the scale past 1.1.
            shown.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 150 - 8 * step, 300, 210 + 8 * step, 300));
        }
        // The lift reports the fingers' final positions, so no extra movement is seen.
        shown.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 300, 290, 300));
        shown.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 70, 300));
        phone.idle(300);
        assertTrue("zoomed " + shown.getScale(), shown.getScale() > 1.1f);
    }
}
