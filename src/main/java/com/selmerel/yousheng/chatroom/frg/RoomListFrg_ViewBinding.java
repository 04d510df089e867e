/*
 * Finds the four views that RoomListFrg marks with @BindView in the inflated layout and assigns
 * them to its fields. findRequiredViewAsType throws if a view is missing or has the wrong type.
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

public class RoomListFrg_ViewBinding implements Unbinder {
  private RoomListFrg target;

  @UiThread
  public RoomListFrg_ViewBinding(RoomListFrg target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.ivError2 = Utils.findRequiredViewAsType(source, R.id.iv_error2, "field 'ivError2'", ImageView.class);
  }

  /**
   * Clears the fragment's view fields, which lets RoomListFrg's null check on srlList detect that
   * the views are gone. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    RoomListFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlList = null;
    target.ivError = null;
    target.ivError2 = null;
  }
}
