/*
 * The fling scroller the image views drive: start a fling, then poll computeScrollOffset each
 * frame and read the current position.
 */
package app.scroll;

public abstract class ScrollerCompat {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
