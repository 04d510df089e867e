/*
 * Links OnlineFrg's stabLine and vpLine fields to views found by id in the inflated layout, and
 * sets them back to null on unbind. Utils.findRequiredViewAsType fails when a view is missing or
 * has another type, so both ids must exist.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class OnlineFrg_ViewBinding implements Unbinder {
  private OnlineFrg target;

  @UiThread
  public OnlineFrg_ViewBinding(OnlineFrg target, View source) {
    this.target = target;

    target.stabLine = Utils.findRequiredViewAsType(source, R.id.stab_line, "field 'stabLine'", SlidingTabLayout.class);
    target.vpLine = Utils.findRequiredViewAsType(source, R.id.vp_line, "field 'vpLine'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineFrg target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stabLine = null;
    target.vpLine = null;
  }
}
