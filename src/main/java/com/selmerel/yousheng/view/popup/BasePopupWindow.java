/*
 * Base for the app's popups: the constructor makes every window focusable with a background
 * drawable, and the apply*Style methods set animation and size for bottom-sheet, centered or
 * full-screen use. Dimming changes the owning activity's window alpha. Callers dim explicitly, and
 * dismiss undoes it only when dimming is enabled.
 */
package com.selmerel.yousheng.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selmerel.yousheng.R;

public class BasePopupWindow extends PopupWindow {

    protected Activity activity;
    /**
     * Set through setDimEnabled. It only decides whether dismiss restores alpha; nothing here
     * calls dimBackground.
     */
    private boolean dimEnabled;

    public BasePopupWindow(Activity context) {
        this.activity = context;
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        // A non-null background lets PopupWindow wrap the content in its own container, which
        // handles back-key dismissal on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void applyBottomStyle() {
        this.setAnimationStyle(R.style.window_anim_bottom);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void applyCenterStyle() {
        this.setAnimationStyle(R.style.window_anim_alpha);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void applyFullScreenStyle() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setDimEnabled(boolean enable) {
        this.dimEnabled = enable;
    }

    public void dimBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // This applies to the whole activity window, so 0.7 leaves everything behind the popup 70%
        // opaque.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    public void restoreBackground() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    public void closeWindow() {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        if (dimEnabled) {
            restoreBackground();
        }
        super.dismiss();
    }
}
