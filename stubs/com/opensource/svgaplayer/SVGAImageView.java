// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not served; an animation renderer):
// com.opensource.svgaplayer.SVGAImageView. A plain stand-in written from the callers: an ImageView that keeps
// the loop count and callback; with no renderer an animation ends as soon as it starts, so startAnimation
// reports SVGACallback.onFinished (on the main thread, as the library does when its animator ends).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;
    private boolean isAnimating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        isAnimating = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAnimating) {
                    return;
                }
                isAnimating = false;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /** Stops; with clear the drawable is removed too. */
    public void stopAnimation(boolean clear) {
        isAnimating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }
}
