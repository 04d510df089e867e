/*
 * Fills TabMainAct's thirteen view fields from the inflated layout and sets them to null again on
 * unbind. Each lookup needs its id to exist and to be of the given class, so between bind and
 * unbind the activity can use these fields without null checks. No listeners are attached here;
 * the activity wires its own tab clicks.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class TabMainAct_ViewBinding implements Unbinder {
  private TabMainAct target;

  @UiThread
  public TabMainAct_ViewBinding(TabMainAct target, View source) {
    this.target = target;

    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPager.class);
    target.ivTabMain = Utils.findRequiredViewAsType(source, R.id.iv_tab_main, "field 'ivTabMain'", ImageView.class);
    target.ivTabLine = Utils.findRequiredViewAsType(source, R.id.iv_tab_line, "field 'ivTabLine'", ImageView.class);
    target.ivTabNew = Utils.findRequiredViewAsType(source, R.id.iv_tab_new, "field 'ivTabNew'", ImageView.class);
    target.ivTabMsg = Utils.findRequiredViewAsType(source, R.id.iv_tab_msg, "field 'ivTabMsg'", ImageView.class);
    target.ivTabMe = Utils.findRequiredViewAsType(source, R.id.iv_tab_me, "field 'ivTabMe'", ImageView.class);
    // TabMainAct sizes its tab arrays from this container's child count, so the ll_tab layout
    // decides those lengths.
    target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.tvTabMain = Utils.findRequiredViewAsType(source, R.id.tv_tab_main, "field 'tvTabMain'", TextView.class);
    target.tvTabLine = Utils.findRequiredViewAsType(source, R.id.tv_tab_line, "field 'tvTabLine'", TextView.class);
    target.tvTabNew = Utils.findRequiredViewAsType(source, R.id.tv_tab_new, "field 'tvTabNew'", TextView.class);
    target.tvTabMsg = Utils.findRequiredViewAsType(source, R.id.tv_tab_msg, "field 'tvTabMsg'", TextView.class);
    target.tvTabMe = Utils.findRequiredViewAsType(source, R.id.tv_tab_me, "field 'tvTabMe'", TextView.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvMsgNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabMainAct target = this.target;
    // Fails fast on a second unbind; target is set to null before the fields, so the check holds
    // from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so activity code that runs later must not
    // touch them.
    target.vpMain = null;
    target.ivTabMain = null;
    target.ivTabLine = null;
    target.ivTabNew = null;
    target.ivTabMsg = null;
    target.ivTabMe = null;
    target.llTab = null;
    target.tvTabMain = null;
    target.tvTabLine = null;
    target.tvTabNew = null;
    target.tvTabMsg = null;
    target.tvTabMe = null;
    target.tvMsgNum = null;
  }
}
