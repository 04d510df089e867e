/*
 * Adapts the platform OverScroller to the ScrollerCompat interface, forwarding each call
 * unchanged, including the overscroll distances in fling. Callers start a fling, then call
 * computeScrollOffset on each frame and read getCurrX and getCurrY until it returns false.
 */
package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerbreadScroller extends ScrollerCompat {

    protected final OverScroller scroller;
    private boolean flingPending;

    public GingerbreadScroller(Context context) {
        this.flingPending = false;
        this.scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (this.flingPending) {
            this.scroller.computeScrollOffset();
            this.flingPending = false;
        }
        // True while the animation still runs; each call also advances the position that getCurrX
        // and getCurrY report.
        return this.scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }
}
