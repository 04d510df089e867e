/*
 * Connects ReportAct's title and reason-list fields to views in the inflated layout, and clears
 * them again on unbind.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class ReportAct_ViewBinding implements Unbinder {
  private ReportAct target;

  @UiThread
  public ReportAct_ViewBinding(ReportAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the layout lacks the id or
    // holds a different view type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvReportText = Utils.findRequiredViewAsType(source, R.id.rv_report_text, "field 'rvReportText'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportAct target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvReportText = null;
  }
}
