/*
 * Connects an AuthenticationDialog to its inflated layout. The constructor fills the two text
 * fields and routes clicks on the background and the submit button to onViewClicked, which tells
 * them apart by id. unbind undoes all of this and may run only once.
 */
package com.selmerel.yousheng.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class AuthenticationDialog_ViewBinding implements Unbinder {
    private AuthenticationDialog target;

    private View backgroundView;
    private View submitView;

    @UiThread
    public AuthenticationDialog_ViewBinding(final AuthenticationDialog target, View source) {
        this.target = target;

        View view;
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etNameCode = Utils.findRequiredViewAsType(source, R.id.etNameCode, "field 'etNameCode'", EditText.class);
        // Required lookups throw if the id is missing from the layout, so the layout must contain
        // all four ids.
        view = Utils.findRequiredView(source, R.id.ll_bgll, "method 'onViewClicked'");
        backgroundView = view;
        // The debouncing listener drops a click that follows another too closely, which keeps a
        // quick double tap from submitting twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_price1, "method 'onViewClicked'");
        submitView = view;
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
        AuthenticationDialog target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.etNameCode = null;

        backgroundView.setOnClickListener(null);
        backgroundView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
