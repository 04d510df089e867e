/*
 * Links NewWorkFrg's rvWork and frl fields to views found by id in the inflated layout, and sets
 * them back to null on unbind. Utils.findRequiredViewAsType fails when a view is missing or has
 * another type, so both ids must exist in the layout.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.FunRefreshLayout;

public class NewWorkFrg_ViewBinding implements Unbinder {
  private NewWorkFrg target;

  @UiThread
  public NewWorkFrg_ViewBinding(NewWorkFrg target, View source) {
    this.target = target;

    target.rvWork = Utils.findRequiredViewAsType(source, R.id.rv_work, "field 'rvWork'", RecyclerView.class);
    target.frl = Utils.findRequiredViewAsType(source, R.id.frl, "field 'frl'", FunRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWorkFrg target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWork = null;
    target.frl = null;
  }
}
