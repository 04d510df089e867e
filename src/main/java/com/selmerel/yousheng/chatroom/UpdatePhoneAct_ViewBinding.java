/*
 * Finds the six views UpdatePhoneAct uses and stores them in its fields. Taps on tv_send_sms,
 * tv_confirm and tv_update go to onViewClicked through debouncing listeners. Every lookup is
 * required, so binding fails when the layout lacks one of these ids. unbind clears the fields and
 * detaches the three listeners kept here, and it throws if called twice because target is already
 * null.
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

public class UpdatePhoneAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to refuse a second call.
   */
  private UpdatePhoneAct target;

  /**
   * These views are held so unbind can detach their listeners; tv_confirm and tv_update have no
   * field in the activity.
   */
  private View sendSmsView;

  private View confirmView;

  private View updateView;

  @UiThread
  public UpdatePhoneAct_ViewBinding(final UpdatePhoneAct target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // tv_send_sms is both a field and a click target, so it is looked up once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_send_sms, "field 'tvSendSms' and method 'onViewClicked'");
    target.tvSendSms = Utils.castView(view, R.id.tv_send_sms, "field 'tvSendSms'", TextView.class);
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_phone_about = Utils.findRequiredViewAsType(source, R.id.tv_phone_about, "field 'tv_phone_about'", TextView.class);
    target.vgSend = Utils.findRequiredViewAsType(source, R.id.vg_send, "field 'vgSend'", LinearLayout.class);
    target.vgAbout = Utils.findRequiredViewAsType(source, R.id.vg_about, "field 'vgAbout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'onViewClicked'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePhoneAct target = this.target;
    // A second unbind fails here instead of reaching the listener fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.etCode = null;
    target.tvSendSms = null;
    target.tv_phone_about = null;
    target.vgSend = null;
    target.vgAbout = null;

    // Removing the listeners releases the anonymous listeners that reference the activity.
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
