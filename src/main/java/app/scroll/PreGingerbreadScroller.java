/*
 * Adapts the platform Scroller to the ScrollerCompat interface, with the same call pattern as the
 * OverScroller-based version: start a fling, then poll computeScrollOffset each frame and read the
 * current position.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

public class PreGingerbreadScroller extends ScrollerCompat {

    private final Scroller scroller;

    public PreGingerbreadScroller(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // True while the fling still moves; getCurrX and getCurrY reflect the position this call
        // computed.
        return this.scroller.computeScrollOffset();
    }

    // Scroller has no overscroll, so the last two values are ignored
    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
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
