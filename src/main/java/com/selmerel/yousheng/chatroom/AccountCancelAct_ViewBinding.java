/*
 * Connects AccountCancelAct to its layout. The constructor looks up et_code, tv_resend and
 * tv_phone, stores them in the activity's fields, and routes clicks on tv_resend and iv_back
 * through DebouncingOnClickListener to onViewClicked. unbind reverses all of it.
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

public class AccountCancelAct_ViewBinding implements Unbinder {
  private AccountCancelAct target;

  private View viewTvResend;

  private View viewIvBack;

  @UiThread
  public AccountCancelAct_ViewBinding(final AccountCancelAct target, View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // findRequiredView fails when the id is missing from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_resend, "field 'tvResend' and method 'onViewClicked'");
    target.tvResend = Utils.castView(view, R.id.tv_resend, "field 'tvResend'", TextView.class);
    viewTvResend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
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
    AccountCancelAct target = this.target;
    // A second unbind throws, because target is nulled on the first call before the listeners are
    // detached from the stored views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.tvResend = null;
    target.tvPhone = null;

    viewTvResend.setOnClickListener(null);
    viewTvResend = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
