/*
 * Binds BoxDialog's record list field and routes taps on the cancel view to onViewClicked through
 * a debouncing listener. unbind clears the field and the listener and refuses to run twice.
 */
package com.selmerel.yousheng.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class BoxDialog_ViewBinding implements Unbinder {
    private BoxDialog target;

    private View cancelView;

    @UiThread
    public BoxDialog_ViewBinding(final BoxDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks iv_box_rv or the view there is not a RecyclerView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.iv_box_rv, "field 'tvName'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoxDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.tvName = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
