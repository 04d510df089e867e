/*
 * Receives the drags, flings and pinch scales that the gesture detectors report.
 */
package app.gesture;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
