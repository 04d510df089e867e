/*
 * Attaches CertificationAct's annotated fields to views in the given layout and sends clicks on
 * the WeChat row, the send view and the confirm view to onViewClicked through ButterKnife's
 * debouncing listener. Those three clickable views are kept in private fields so unbind can remove
 * their listeners. unbind also nulls every view field on the activity, and it may run only once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class CertificationAct_ViewBinding implements Unbinder {
  private CertificationAct target;

  private View viewBindWx;

  private View viewSendSms;

  private View viewConfirm;

  @UiThread
  public CertificationAct_ViewBinding(final CertificationAct target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNameCode = Utils.findRequiredViewAsType(source, R.id.et_name_code, "field 'etNameCode'", EditText.class);
    target.etBankCode = Utils.findRequiredViewAsType(source, R.id.et_bank_code, "field 'etBankCode'", EditText.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    // Views that are both fields and click targets are looked up once as a plain View, cast for
    // the field, and stored for unbind.
    view = Utils.findRequiredView(source, R.id.ll_bind_wx, "field 'llBindWx' and method 'onViewClicked'");
    target.llBindWx = Utils.castView(view, R.id.ll_bind_wx, "field 'llBindWx'", LinearLayout.class);
    viewBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onViewClicked'");
    target.tvSendSms = Utils.castView(view, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    viewSendSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Confirm is also assigned to the tvConfirm field here, besides getting the click listener.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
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
    CertificationAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes any second unbind throw IllegalStateException.
    this.target = null;

    target.etName = null;
    target.etNameCode = null;
    target.etBankCode = null;
    target.tvWx = null;
    target.llBindWx = null;
    target.etCode = null;
    target.tvSendSms = null;
    target.tvConfirm = null;

    // Listeners are removed through the stored views rather than through target, because its
    // fields are already null at this point.
    viewBindWx.setOnClickListener(null);
    viewBindWx = null;
    viewSendSms.setOnClickListener(null);
    viewSendSms = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
