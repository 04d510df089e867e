/*
 * Connects the fragment's two @BindView fields to their views in the inflated layout, failing at
 * once if either id is missing or has the wrong type. unbind clears both fields and may be called
 * only once.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class OnlineListFrg_ViewBinding implements Unbinder {
  private OnlineListFrg target;

  @UiThread
  public OnlineListFrg_ViewBinding(OnlineListFrg target, View source) {
    this.target = target;

    target.rvOnline = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'rvOnline'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineListFrg target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOnline = null;
    target.root = null;
  }
}
