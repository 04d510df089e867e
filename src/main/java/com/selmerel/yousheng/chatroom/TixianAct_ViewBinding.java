/*
 * Looks up each view TixianAct uses in the inflated layout, stores it in the activity's fields and
 * routes taps on four of them to onViewClicked. Each click view is also kept here so that unbind
 * can detach its listener after nulling the activity's fields. A second unbind throws because
 * target is already null. Every lookup is required, so a layout without one of these ids fails at
 * bind time with the quoted field or method name in the message. TixianAct.onCreate later gives
 * tv_title_right its own listener, replacing the one set here.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class TixianAct_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null to detect a repeated call.
   */
  private TixianAct target;

  /**
   * The four click views are held only so unbind can remove their listeners; tv_confirm, tv_agree
   * and ll_agree have no field in the activity.
   */
  private View titleRightView;

  private View confirmView;

  private View agreeView;

  private View agreeLayoutView;

  @UiThread
  public TixianAct_ViewBinding(final TixianAct target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing; the string is used only in that error message.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    // castView checks that the found view is a TextView before it is assigned to the activity's
    // field.
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    titleRightView = view;
    // The debouncing listener drops a tap that lands before the previous debounced tap's frame has
    // passed, on any of these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etRedZuan = Utils.findRequiredViewAsType(source, R.id.et_red_zuan, "field 'etRedZuan'", EditText.class);
    target.etLanZuan = Utils.findRequiredViewAsType(source, R.id.et_lan_zuan, "field 'etLanZuan'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tvFwf = Utils.findRequiredViewAsType(source, R.id.tv_fwf, "field 'tvFwf'", TextView.class);
    target.tvTxNum = Utils.findRequiredViewAsType(source, R.id.tv_tx_num, "field 'tvTxNum'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvTxToName = Utils.findRequiredViewAsType(source, R.id.tv_tx_to_name, "field 'tvTxToName'", TextView.class);
    target.ivAgree = Utils.findRequiredViewAsType(source, R.id.iv_agree, "field 'ivAgree'", ImageView.class);
    // tv_confirm is only a click target, so it is found but not stored in the activity.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agree, "method 'onViewClicked'");
    agreeLayoutView = view;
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
    TixianAct target = this.target;
    // A second unbind fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleRight = null;
    target.etRedZuan = null;
    target.etLanZuan = null;
    target.tv_num = null;
    target.tvFwf = null;
    target.tvTxNum = null;
    target.tvType = null;
    target.tvTxToName = null;
    target.ivAgree = null;

    // Detaching the listeners drops the anonymous listeners that hold the activity.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    agreeLayoutView.setOnClickListener(null);
    agreeLayoutView = null;
  }
}
