/*
 * Assigns SystemMsgAct's rvSystem from the inflated layout and fails if rv_system is absent. On
 * unbind it clears that field and the stored target; a second unbind throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class SystemMsgAct_ViewBinding implements Unbinder {
  private SystemMsgAct target;

  @UiThread
  public SystemMsgAct_ViewBinding(SystemMsgAct target, View source) {
    this.target = target;

    target.rvSystem = Utils.findRequiredViewAsType(source, R.id.rv_system, "field 'rvSystem'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMsgAct target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSystem = null;
  }
}
