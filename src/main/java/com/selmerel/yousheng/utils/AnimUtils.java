/*
 * Animates a view's height between two pixel values by rewriting its layout params on every
 * animation frame, and uses that to expand or collapse a view. animateExpandCollapse works out the
 * start and end heights, measuring the content when expanding, and passes them to animateHeight.
 * animateHeight also toggles visibility, so an expanding view is VISIBLE from the first frame and
 * a collapsing one ends up GONE.
 */
package com.selmerel.yousheng.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtils {


    public static void animateHeight(final View view, int start, int end, final boolean visible, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        // The same params object is captured and changed on each frame, so the view must already
        // have layout params; when the animation ends, its height stays at the fixed end value.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                params.height = value;
                view.setLayoutParams(params);
                view.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void animateExpandCollapse(Activity activity, View view, boolean visible, long duration) {
        if (visible) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Measures with the screen width as an upper bound and no height limit, so
            // getMeasuredHeight is the content's natural height; e.g. content measuring 240 px
            // animates from 0 to 240.
            view.measure(View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            animateHeight(view, 0, view.getMeasuredHeight(), visible, duration);
        } else {
            // Collapse starts from the stored params height, which is a pixel value after an
            // earlier expand; duration is in milliseconds.
            animateHeight(view, view.getLayoutParams().height, 0, visible, duration);
        }
    }


}
