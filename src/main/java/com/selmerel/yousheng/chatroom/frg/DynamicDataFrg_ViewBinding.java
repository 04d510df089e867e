/*
 * Connects DynamicDataFrg's three view fields to views in the inflated layout and clears them
 * again. The constructor looks each one up by id and type. unbind nulls the fields and may run
 * only once; a second call throws IllegalStateException.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.FunRefreshLayout;

public class DynamicDataFrg_ViewBinding implements Unbinder {
  private DynamicDataFrg target;

  @UiThread
  public DynamicDataFrg_ViewBinding(DynamicDataFrg target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the layout lacks the id or the view there has
    // another type.
    target.rvLife = Utils.findRequiredViewAsType(source, R.id.rv_life, "field 'rvLife'", RecyclerView.class);
    target.frl = Utils.findRequiredViewAsType(source, R.id.frl, "field 'frl'", FunRefreshLayout.class);
    target.iv_dynamic_frg = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_frg, "field 'iv_dynamic_frg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicDataFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call hit the exception above.
    this.target = null;

    target.rvLife = null;
    target.frl = null;
    target.iv_dynamic_frg = null;
  }
}
