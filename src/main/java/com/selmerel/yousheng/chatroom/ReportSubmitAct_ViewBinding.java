/*
 * Binds ReportSubmitAct's title, category label and image grid to the layout, and routes clicks on
 * the confirm view to onViewClicked. unbind clears the fields and detaches that click listener.
 * The confirm view is kept in a field only for that detaching step.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class ReportSubmitAct_ViewBinding implements Unbinder {
  private ReportSubmitAct target;

  /**
   * Held so unbind can remove the listener set in the constructor.
   */
  private View confirmView;

  @UiThread
  public ReportSubmitAct_ViewBinding(final ReportSubmitAct target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.rvReportImg = Utils.findRequiredViewAsType(source, R.id.rv_report_img, "field 'rvReportImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after another one, so a quick
    // double tap on confirm triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportSubmitAct target = this.target;
    // Calling unbind twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvType = null;
    target.rvReportImg = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
