/*
 * Base for the app's dialogs: each constructor calls initWindow, so every instance starts as a
 * centered, wrap-content window with an empty bitmap background in place of the theme's
 * background. Callers can then switch the same window to screen-sized (setFullScreen) or to a
 * full-width bottom sheet with its own animation (setBottomStyle), after setContentView and before
 * show.
 */
package com.selmerel.yousheng.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.selmerel.yousheng.R;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
        initWindow();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    /**
     * Public and called from both constructors. It edits the attributes object returned by
     * getWindow in place, and the null checks let it return quietly if no window or attributes
     * exist yet.
     */
    public void initWindow() {
        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }

            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Sizes the window to the display's full pixel width and height (for example 1080 by 2340 on
     * such a screen) and re-applies the empty background.
     */
    public void setFullScreen() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();

            if (params != null) {
                params.height = getContext().getResources().getDisplayMetrics().heightPixels;
                params.width = getContext().getResources().getDisplayMetrics().widthPixels;
                params.gravity = Gravity.CENTER;
            }

            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Left empty, so window focus changes are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Unlike the other setters, this calls setAttributes so the full-width, bottom-anchored layout
     * is applied. SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or panning this
     * window. It dereferences getWindow without a null check.
     */
    protected void setBottomStyle() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        params.x = 0;
        params.y = -20;
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.alpha = 9f;
        window.setAttributes(params);
    }

}
