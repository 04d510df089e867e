/*
 * Connects BindPhoneAct's annotated fields to views in the given layout and routes clicks on the
 * send and confirm views to onViewClicked through ButterKnife's debouncing listener. The
 * constructor fills the fields and keeps the clickable views, so unbind can detach their listeners
 * and clear every reference. After the first unbind, a second one throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class BindPhoneAct_ViewBinding implements Unbinder {
  private BindPhoneAct target;

  private View viewSendSms;

  private View viewConfirm;

  @UiThread
  public BindPhoneAct_ViewBinding(final BindPhoneAct target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // The send view is both a field and a click target, so it is looked up once as a View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onViewClicked'");
    target.tvSendSms = Utils.castView(view, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    viewSendSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_about = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tv_about'", TextView.class);
    // The confirm view has no field on the activity, so it is kept only here so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    viewConfirm = view;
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
    BindPhoneAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the IllegalStateException above.
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.tvSendSms = null;
    target.tv_phone = null;
    target.tv_about = null;

    viewSendSms.setOnClickListener(null);
    viewSendSms = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
