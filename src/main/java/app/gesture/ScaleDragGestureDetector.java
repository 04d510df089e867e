/*
 * Adds pinch scaling on top of the multi-pointer drag and fling handling. Every event goes to a
 * platform ScaleGestureDetector first and then to the parent. The detector's scale factor and
 * focus point are forwarded to the shared listener's onScale. isInProgress reports the scale
 * detector's state, so callers can tell a pinch from a drag.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleDragGestureDetector extends MultiPointerGestureDetector {

    protected final ScaleGestureDetector scaleDetector;

    public ScaleDragGestureDetector(Context context) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // Returning false tells the detector the event was not handled, so it keeps
                // accumulating until a usable factor appears, and the listener never sees NaN or
                // infinity.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                ScaleDragGestureDetector.this.listener.onScale(scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                // Accepting every scale start lets the detector go on to deliver onScale calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    @Override
    public boolean isInProgress() {
        return this.scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z;
        try {
            this.scaleDetector.onTouchEvent(motionEvent);
            z = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            z = true;
        }
        return z;
    }
}
