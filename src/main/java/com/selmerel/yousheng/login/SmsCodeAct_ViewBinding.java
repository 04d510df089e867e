/*
 * Binds SmsCodeAct's code field and its resend and phone labels. Taps on the resend label and the
 * back icon go through debouncing listeners to onViewClicked. The back icon is kept only so unbind
 * can remove its listener. unbind clears fields and listeners once; calling it again throws
 * IllegalStateException because target is already null.
 */
package com.selmerel.yousheng.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class SmsCodeAct_ViewBinding implements Unbinder {
    private SmsCodeAct target;

    private View tvResendView;
    private View ivBackView;

    @UiThread
    public SmsCodeAct_ViewBinding(SmsCodeAct target, View source) {
        this.target = target;

        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        View view;
        // tv_resend is both a field and a click source, so one lookup serves both. The cast fails
        // if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'onViewClicked'");
        target.tvResend = Utils.castView(view, R.id.tv_resend, "field 'tvResend'", TextView.class);
        tvResendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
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
        SmsCodeAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etCode = null;
        target.tvResend = null;
        target.tvPhone = null;

        tvResendView.setOnClickListener(null);
        tvResendView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
