/*
 * Template for the app's dialogs. onCreate sets the subclass layout, sizes the window, binds views
 * and loads data, in that order. Subclasses supply the three abstract steps and may replace the
 * window layout.
 */
package com.selmerel.yousheng.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
    private Activity activity;

    public BaseDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must exist before bindViews looks views up, and initData runs last because
        // it uses the bound views.
        setContentView(getLayoutId());
        setWindowLayout();
        bindViews();
        initData();
    }

    /**
     * Default is full width, content height and docked at the bottom; centered dialogs override
     * it.
     */
    protected void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected abstract void initData();
}
