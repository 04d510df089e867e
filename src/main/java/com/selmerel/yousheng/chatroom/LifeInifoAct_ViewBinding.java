/*
 * Binds LifeInifoAct's four annotated views from the inflated layout and routes taps on the send
 * button to onViewClicked; unbind clears the fields and detaches the listener.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class LifeInifoAct_ViewBinding implements Unbinder {
    private LifeInifoAct target;

    private View sendView;

    @UiThread
    public LifeInifoAct_ViewBinding(final LifeInifoAct target, View source) {
        this.target = target;

        View view;
        // Required lookups fail when the layout lacks the id, and the string names the field in
        // the resulting error.
        target.etChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'etChat'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        // Kept so unbind can remove the click listener from the same view.
        sendView = view;
        // The debouncing wrapper passes the tapped view on, so onViewClicked's switch on its id
        // reaches the tv_send case.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tv_title_right = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tv_title_right'", TextView.class);
        target.rvLife = Utils.findRequiredViewAsType(source, R.id.rv_life, "field 'rvLife'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeInifoAct target = this.target;
        // Calling unbind a second time throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etChat = null;
        target.tvSend = null;
        target.tv_title_right = null;
        target.rvLife = null;

        // Detaches the send listener so it no longer calls into the released activity.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
