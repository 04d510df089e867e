/*
 * Connects NewLifeFrg's rvLife and frl fields to views found by id in the inflated layout,
 * throwing if either is missing or has the wrong type. unbind nulls both fields, after which the
 * fragment's load callbacks see frl as null and skip their view updates. A second unbind throws.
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

public class NewLifeFrg_ViewBinding implements Unbinder {
  private NewLifeFrg target;

  @UiThread
  public NewLifeFrg_ViewBinding(NewLifeFrg target, View source) {
    this.target = target;

    target.rvLife = Utils.findRequiredViewAsType(source, R.id.rv_life, "field 'rvLife'", RecyclerView.class);
    target.frl = Utils.findRequiredViewAsType(source, R.id.frl, "field 'frl'", FunRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLifeFrg target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLife = null;
    target.frl = null;
  }
}
