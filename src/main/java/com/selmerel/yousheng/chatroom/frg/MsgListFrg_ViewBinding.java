/*
 * Connects MsgListFrg's rvMsg, wrlMsg and ivText fields to views found by id in the inflated
 * layout, and clears them again. The constructor throws when an id is missing or has the wrong
 * view type. unbind nulls all three fields and can succeed only once.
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

public class MsgListFrg_ViewBinding implements Unbinder {
  private MsgListFrg target;

  @UiThread
  public MsgListFrg_ViewBinding(MsgListFrg target, View source) {
    this.target = target;

    target.rvMsg = Utils.findRequiredViewAsType(source, R.id.rv_msg, "field 'rvMsg'", RecyclerView.class);
    target.wrlMsg = Utils.findRequiredViewAsType(source, R.id.wrl_msg, "field 'wrlMsg'", FunRefreshLayout.class);
    target.ivText = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'ivText'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgListFrg target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMsg = null;
    target.wrlMsg = null;
    target.ivText = null;
  }
}
