/*
 * Looks up the required rv_admin RecyclerView in source and stores it in AdminAddAct.rvAdmin;
 * unbind clears that field and may be called only once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class AdminAddAct_ViewBinding implements Unbinder {
  private AdminAddAct target;

  @UiThread
  public AdminAddAct_ViewBinding(AdminAddAct target, View source) {
    this.target = target;

    // With no click handlers, only target has to be kept for unbind.
    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminAddAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAdmin = null;
  }
}
