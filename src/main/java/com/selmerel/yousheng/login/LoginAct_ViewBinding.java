/*
 * Connects LoginAct's bound fields and click handler to the views of its layout, and detaches them
 * again. The constructor looks up each required view by id, casting it where the field is typed.
 * It gives the four clickable views a DebouncingOnClickListener that forwards to onViewClicked and
 * drops rapid repeat clicks. Those views are kept in fields here so unbind can clear their
 * listeners. unbind may run once: it nulls the activity's fields and listeners, and a second call
 * throws IllegalStateException.
 */
package com.selmerel.yousheng.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class LoginAct_ViewBinding implements Unbinder {
    private LoginAct target;

    private View tvLoginView;
    private View ivClearView;
    private View ivLoginWchatView;
    private View ivLoginQqView;

    @UiThread
    public LoginAct_ViewBinding(LoginAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the layout, so every bound id must exist in the inflated view.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        ivClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.iv_login_center = Utils.findRequiredViewAsType(source, R.id.iv_login_center, "field 'iv_login_center'", ImageView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        // The WeChat and QQ icons have no fields in LoginAct. Only their listeners are bound, and
        // the views are held here so unbind can reach them.
        view = Utils.findRequiredView(source, R.id.iv_login_wchat, "method 'onViewClicked'");
        ivLoginWchatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_qq, "method 'onViewClicked'");
        ivLoginQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled before the fields are cleared, which is what makes a repeated unbind
        // throw.
        LoginAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.tvLogin = null;
        target.ivClear = null;
        target.iv_login_center = null;
        target.checkBox = null;

        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        ivClearView.setOnClickListener(null);
        ivClearView = null;
        ivLoginWchatView.setOnClickListener(null);
        ivLoginWchatView = null;
        ivLoginQqView.setOnClickListener(null);
        ivLoginQqView = null;
    }
}
