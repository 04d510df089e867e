/*
 * Finds the required vp_img ViewPager in source, stores it in BigImgAct.vpImg and nulls it again
 * in unbind, which throws if called a second time.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class BigImgAct_ViewBinding implements Unbinder {
  private BigImgAct target;

  @UiThread
  public BigImgAct_ViewBinding(BigImgAct target, View source) {
    this.target = target;

    // A missing vp_img, or a view of another class, fails here with the field description.
    target.vpImg = Utils.findRequiredViewAsType(source, R.id.vp_img, "field 'vpImg'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigImgAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImg = null;
  }
}
