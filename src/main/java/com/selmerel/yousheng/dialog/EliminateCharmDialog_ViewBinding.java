/*
 * Attaches EliminateCharmDialog to its layout. The prompt text view goes into tvName, and taps on
 * both the cancel and commit views go to onViewClicked, which tells them apart by id. unbind
 * reverses every step and throws if it is called a second time.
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

public class EliminateCharmDialog_ViewBinding implements Unbinder {
    private EliminateCharmDialog target;

    private View cancelView;
    private View commitView;

    @UiThread
    public EliminateCharmDialog_ViewBinding(final EliminateCharmDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is missing or, for the typed lookup, when the
        // view is not a TextView.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
        commitView = view;
        // Debouncing drops a tap that follows another too closely, so a quick double tap sends a
        // single clear request.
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
        EliminateCharmDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
