/*
 * Drives ScaleDragGestureDetector with hand-built MotionEvents under Robolectric and checks what
 * its listener reports. detector() installs a listener that appends every drag delta and scale
 * factor to the test's lists. event() builds one event from {x, y} points, one per pointer. One
 * test checks that a move inside the touch slop reports nothing and that a later move reports the
 * full offset; the other checks that fingers spreading apart report only growing factors.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The full-screen image's gestures (BigImgAct): one finger drags, two fingers pinch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScaleDragGestureDetectorTest {

    private final List<float[]> drags = new ArrayList<>();
    private final List<Float> scales = new ArrayList<>();
    /**
     * Shared by every event of a test, so the events form one gesture from a single down.
     */
    private final long downTime = SystemClock.uptimeMillis();

    private ScaleDragGestureDetector detector() {
        ScaleDragGestureDetector detector = new ScaleDragGestureDetector(RuntimeEnvironment.getApplication());
        detector.setListener(new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                drags.add(new float[]{dx, dy});
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                scales.add(scaleFactor);
            }
        });
        return detector;
    }

    /**
     * Pointer i gets id i, so the same finger keeps its id from event to event.
     */
    private MotionEvent event(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerPastTheSlopDragsByTheWholeDelta() {
        ScaleDragGestureDetector detector = detector();
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{100, 100}));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{101, 101}));
        assertTrue("a move inside the touch slop is no drag", drags.isEmpty());
        // The delta is measured from the down point, not from the last move: (130 - 100, 140 -
        // 100) gives (30, 40), where the previous move would give (29, 39).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{130, 140}));
        assertTrue(detector.isDragging());
        assertEquals(1, drags.size());
        assertEquals(30f, drags.get(0)[0], 0.01f);
        assertEquals(40f, drags.get(0)[1], 0.01f);
    }

    @Test
    public void twoFingersSpreadingScaleUp() {
        ScaleDragGestureDetector detector = detector();
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{200, 200}));
        // The pointer index 1 sits in the action's index bits, marking the second finger as the
        // one going down.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{200, 200}, new float[]{300, 300}));
        for (int step = 1; step <= 5; step++) {
            // Each step moves the fingers 20 px further apart on both axes. By step 5 they sit at
            // (100, 100) and (400, 400), so their span grows from about 141 to about 424 px, three
            // times the start.
            detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{200 - 20 * step, 200 - 20 * step}, new float[]{300 + 20 * step, 300 + 20 * step}));
        }
        assertTrue(detector.isInProgress());
        float total = 1f;
        for (float scale : scales) {
            assertTrue("spreading fingers never scale down: " + scale, scale >= 1f);
            total *= scale;
        }
        assertTrue("a pinch is reported: " + scales, total > 1.5f);
    }
}
