/*
 * Turns a single-pointer touch stream into drag and fling callbacks on an OnGestureListener.
 * onTouchEvent is a small state machine over the raw action codes. A down starts a VelocityTracker
 * and records the start point. Moves past the touch slop turn dragging on and report deltas. An up
 * after a drag checks the tracked velocity against the platform minimum before reporting a fling.
 * lastTouchX, lastTouchY and dragging carry over between events, so events must arrive in order
 * from a down onward. getEventX and getEventY are the hooks subclasses override to read another
 * pointer.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import app.log.Logger;

public class CupcakeGestureDetector implements TouchGestureDetector {

    protected OnGestureListener listener;

    /**
     * Origin for drag deltas; it stays at the down point until dragging begins and then follows
     * each reported move.
     */
    float lastTouchX;

    float lastTouchY;

    /**
     * Distance in pixels, scaled for the screen, that a move must cover from the down point before
     * it counts as a drag.
     */
    final float touchSlop;

    /**
     * Pixels-per-second threshold that the release velocity must reach on either axis for a fling
     * to be reported.
     */
    final float minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setListener(OnGestureListener onGestureListener) {
        this.listener = onGestureListener;
    }

    float getEventX(MotionEvent motionEvent) {
        return motionEvent.getX();
    }

    float getEventY(MotionEvent motionEvent) {
        return motionEvent.getY();
    }

    @Override
    public boolean isInProgress() {
        // No scale gesture is tracked at this level, so this always reports false.
        return false;
    }

    @Override
    public boolean isDragging() {
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float eventX;
        float eventY;
        float dx;
        float dy;
        switch (motionEvent.getAction()) {
            // ACTION_DOWN: each gesture gets a fresh tracker and resets dragging, so state from an
            // earlier gesture never carries over.
            case 0:
                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(motionEvent);
                } else {
                    Logger.getInstance().log("CupcakeGestureDetector", "Velocity tracker is null");
                }
                this.lastTouchX = getEventX(motionEvent);
                this.lastTouchY = getEventY(motionEvent);
                this.dragging = false;
                break;
            case 1:
                if (this.dragging && this.velocityTracker != null) {
                    this.lastTouchX = getEventX(motionEvent);
                    this.lastTouchY = getEventY(motionEvent);
                    this.velocityTracker.addMovement(motionEvent);
                    // Units of 1000 give velocities in pixels per second, the same scale as
                    // minimumVelocity.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = this.velocityTracker.getXVelocity();
                    float yVelocity = this.velocityTracker.getYVelocity();
                    // Example: with minimumVelocity 50, velocities (-30, 120) pass because 120 >=
                    // 50, and the signs are flipped when passed to onFling.
                    if (Math.max(Math.abs(xVelocity), Math.abs(yVelocity)) >= this.minimumVelocity) {
                        this.listener.onFling(this.lastTouchX, this.lastTouchY, -xVelocity, -yVelocity);
                    }
                }
                // The tracker is recycled on every up, dragging or not, and the field is cleared
                // so a later event never touches a recycled tracker.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case 2:
                eventX = getEventX(motionEvent);
                eventY = getEventY(motionEvent);
                dx = eventX - this.lastTouchX;
                dy = eventY - this.lastTouchY;
                if (!this.dragging) {
                    // Example: touchSlop 8 and a move of dx 6, dy 8 gives distance 10, so dragging
                    // begins and that whole delta is reported at once.
                    this.dragging = Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) this.touchSlop);
                }
                if (this.dragging) {
                    this.listener.onDrag(dx, dy);
                    // lastTouch advances only while dragging, so before the slop is crossed each
                    // delta is measured from the down point rather than from the previous small
                    // step.
                    this.lastTouchX = eventX;
                    this.lastTouchY = eventY;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(motionEvent);
                        break;
                    }
                }
                break;
            // ACTION_CANCEL releases the tracker without reporting any fling.
            case 3:
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
        }
        // Every event is reported as consumed, including action codes no case handles.
        return true;
    }
}
