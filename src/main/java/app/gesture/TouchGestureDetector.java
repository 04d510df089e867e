/*
 * A detector fed with touch events that reports gestures to its OnGestureListener.
 */
package app.gesture;

import android.view.MotionEvent;

public interface TouchGestureDetector {

    boolean onTouchEvent(MotionEvent motionEvent);

    boolean isInProgress();

    boolean isDragging();

    void setListener(OnGestureListener onGestureListener);
}
