/*
 * Checks each layout the app defines in its own sources by inflating, measuring, laying out and
 * drawing it. It walks the fields of R.layout by reflection, keeps those whose XML exists in the
 * source tree, and gives each a full-width, height-limited layout pass before Phone.screenshot
 * draws it. Failures are gathered with their innermost cause instead of ending the loop, so one
 * run names every broken layout.
 */
package com.selmerel.yousheng;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout of the app (src/main/res/layout) under the app theme, lays it out on a 360x780 dp phone
 * and draws it to target/screenshots/layout-NAME.png, so its static labels and controls can be seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // Pixel sizes of the w360dp-h780dp screen the test is configured for.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the support libraries' layouts; only the app's own are checked.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            try {
                // The FrameLayout parent with attachToRoot false lets the root's layout attributes
                // apply without attaching the view anywhere.
                View view = inflater.inflate(field.getInt(null), new FrameLayout(context), false);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Phone.screenshot(view, "layout-" + field.getName());
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue("no layouts found", count > 0);
        assertTrue(failed.size() + " of " + count + " layouts fail to inflate:\n" + String.join("\n", failed),
                failed.isEmpty());
    }
}
