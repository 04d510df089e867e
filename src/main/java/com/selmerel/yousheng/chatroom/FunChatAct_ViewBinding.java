/*
 * Binds FunChatAct's six @BindView fields to views found under the given source view; Utils fails
 * when a required id is missing or has the wrong type. unbind sets those fields back to null and
 * drops the target, so a second call throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class FunChatAct_ViewBinding implements Unbinder {
  private FunChatAct target;

  /**
   * Each lookup passes the field name as a description, used when a required view is missing.
   */
  @UiThread
  public FunChatAct_ViewBinding(FunChatAct target, View source) {
    this.target = target;

    target.flSmallGift = Utils.findRequiredViewAsType(source, R.id.fl_small_gift, "field 'flSmallGift'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.toastMsg = Utils.findRequiredViewAsType(source, R.id.toast_msg, "field 'toastMsg'", FrameLayout.class);
    target.rv_life_msg = Utils.findRequiredViewAsType(source, R.id.rv_life_msg, "field 'rv_life_msg'", RelativeLayout.class);
    target.tvToastMsg = Utils.findRequiredViewAsType(source, R.id.toast_msg_content, "field 'tvToastMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunChatAct target = this.target;
    // A null target means unbind already ran; the target is cleared before its fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flSmallGift = null;
    target.tvTitle = null;
    target.root = null;
    target.toastMsg = null;
    target.rv_life_msg = null;
    target.tvToastMsg = null;
  }
}
