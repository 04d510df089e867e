/*
 * Binder for GiftFrg with no bound views or listeners. The deprecated view constructor forwards
 * the view's context to the context constructor, and neither that constructor nor unbind does
 * anything.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class GiftFrg_ViewBinding implements Unbinder {
  @UiThread
  @Deprecated
  public GiftFrg_ViewBinding(GiftFrg target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public GiftFrg_ViewBinding(GiftFrg target, Context context) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
