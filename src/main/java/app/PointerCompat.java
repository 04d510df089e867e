/*
 * Reads the pointer index packed into a MotionEvent action code.
 */
package app;

import android.view.MotionEvent;

public class PointerCompat {

    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
