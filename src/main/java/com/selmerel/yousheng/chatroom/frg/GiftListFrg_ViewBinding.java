/*
 * Connects GiftListFrg's three view fields to views in the inflated layout and clears them again.
 * The constructor looks each one up by id and type. unbind nulls the fields and may run only once;
 * a second call throws IllegalStateException.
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

public class GiftListFrg_ViewBinding implements Unbinder {
  private GiftListFrg target;

  @UiThread
  public GiftListFrg_ViewBinding(GiftListFrg target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view there has
    // another type.
    target.rvOnline = Utils.findRequiredViewAsType(source, R.id.rv_online, "field 'rvOnline'", RecyclerView.class);
    target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftListFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling srlList here is what makes GiftListFrg's late callbacks skip their view updates.
    target.rvOnline = null;
    target.srlList = null;
    target.ivError = null;
  }
}
