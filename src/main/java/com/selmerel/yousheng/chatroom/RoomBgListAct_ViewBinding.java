/*
 * Binds RoomBgListAct's background grid field to its view and clears it on unbind. A second unbind
 * throws IllegalStateException, because the first call drops the target.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class RoomBgListAct_ViewBinding implements Unbinder {
  private RoomBgListAct target;

  @UiThread
  public RoomBgListAct_ViewBinding(RoomBgListAct target, View source) {
    this.target = target;

    target.rvBg = Utils.findRequiredViewAsType(source, R.id.rv_bg, "field 'rvBg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomBgListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBg = null;
  }
}
