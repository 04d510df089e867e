/*
 * Attaches KnapsackDialog to its layout. tvName gets the prompt text view, and the cancel and
 * commit views send taps to onViewClicked through debouncing listeners. unbind clears the field
 * and both listeners and drops its references; a second call throws.
 */
package com.selmerel.yousheng.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class KnapsackDialog_ViewBinding implements Unbinder {
    private KnapsackDialog target;

    private View cancelView;
    private View commitView;

    @UiThread
    public KnapsackDialog_ViewBinding(final KnapsackDialog target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        // Debouncing keeps a fast double tap on commit from sending the request, and reporting to
        // the listener, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
        commitView = view;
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
        KnapsackDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first lets the null check above catch a repeated unbind.
        this.target = null;

        target.tvName = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
