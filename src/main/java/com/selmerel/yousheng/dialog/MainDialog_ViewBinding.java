/*
 * Routes clicks on the ll_bg1 and web views inside source to target.onViewClicked, and unbind
 * later detaches both listeners and drops every reference. Construct once, then unbind once: a
 * second unbind throws because target is already null.
 */
package com.selmerel.yousheng.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class MainDialog_ViewBinding implements Unbinder {
    private MainDialog target;
    private View viewBg1;
    private View viewWeb;

    @UiThread
    public MainDialog_ViewBinding(MainDialog target, View source) {
        this.target = target;

        View view;
        // Butterknife's findRequiredView fails when the id is absent from source; the quoted text
        // names the method that needed the view, for that error message.
        view = Utils.findRequiredView(source, R.id.ll_bg1, "method 'onViewClicked'");
        viewBg1 = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.web, "method 'onViewClicked'");
        viewWeb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        viewBg1.setOnClickListener(null);
        viewBg1 = null;
        viewWeb.setOnClickListener(null);
        viewWeb = null;
    }
}
