/*
 * Extends the single-pointer detector so that drags follow one chosen pointer while several
 * fingers are down. Before each event reaches the parent, onTouchEvent updates the active pointer
 * id from the masked action code. It then converts that id to an index, which getEventX and
 * getEventY read, so the parent's logic stays unchanged.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import app.PointerCompat;

@TargetApi(5)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

    /**
     * Pointer id being followed, or -1 between gestures; ids stay fixed while indices can shift as
     * pointers come and go.
     */
    private int activePointerId;

    private int activePointerIndex;

    public MultiPointerGestureDetector(Context context) {
        super(context);
        this.activePointerId = -1;
        this.activePointerIndex = 0;
    }

    @Override
    float getEventX(MotionEvent motionEvent) {
        try {
            return motionEvent.getX(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getX();
        }
    }

    @Override
    float getEventY(MotionEvent motionEvent) {
        try {
            return motionEvent.getY(this.activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z;
        int action = motionEvent.getAction();
        // Masking with 255 strips the pointer-index bits, so ACTION_POINTER_UP matches case 6
        // whichever pointer left.
        switch (action & 255) {
            case 0:
                this.activePointerId = motionEvent.getPointerId(0);
                break;
            case 1:
            case 3:
                this.activePointerId = -1;
                break;
            case 6:
                int pointerIndex = PointerCompat.getPointerIndex(action);
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    // The active pointer went up: continue with the other one
                    int newPointerIndex = 0;
                    // Example: index 0 leaving picks index 1, index 1 leaving picks 0, and any
                    // higher index leaving also picks 0.
                    int otherIndex = pointerIndex == 0 ? 1 : 0;
                    if (pointerIndex != 1) {
                        newPointerIndex = otherIndex;
                    }
                    this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                    // Resetting the origin to the new pointer keeps the next move from reporting a
                    // jump equal to the distance between the two fingers.
                    this.lastTouchX = motionEvent.getX(newPointerIndex);
                    this.lastTouchY = motionEvent.getY(newPointerIndex);
                    break;
                }
                break;
        }
        // With no active pointer, id 0 is looked up.
        int pointerId = 0;
        if (this.activePointerId != -1) {
            pointerId = this.activePointerId;
        }
        this.activePointerIndex = motionEvent.findPointerIndex(pointerId);
        try {
            z = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            z = true;
        }
        return z;
    }
}
