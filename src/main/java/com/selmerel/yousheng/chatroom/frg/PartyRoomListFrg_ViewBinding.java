/*
 * Connects PartyRoomListFrg's four view fields to views in the inflated layout, and clears them
 * again on unbind. The fragment creates this binding in onCreateView and keeps it as its unbinder.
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

public class PartyRoomListFrg_ViewBinding implements Unbinder {
  private PartyRoomListFrg target;

  @UiThread
  public PartyRoomListFrg_ViewBinding(PartyRoomListFrg target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout change shows up at bind time.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    target.ivError2 = Utils.findRequiredViewAsType(source, R.id.iv_error2, "field 'ivError2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyRoomListFrg target = this.target;
    // A second unbind throws, which is why the fragment checks for null before unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.srlList = null;
    target.ivError = null;
    target.ivError2 = null;
  }
}
