/*
 * Connects TabNewFrg to its layout: the constructor finds each bound view under the given root,
 * stores it in the fragment's field and sends clicks on the three buttons to onViewClicked. unbind
 * undoes this by nulling the fields and removing the listeners, and can run only once per binding.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class TabNewFrg_ViewBinding implements Unbinder {
  private TabNewFrg target;

  /**
   * The clickable views are kept here too so unbind can still detach their listeners after the
   * fragment's fields are nulled.
   */
  private View sendWorkView;

  private View sendLifeView;

  private View sendLifeIconView;

  @UiThread
  public TabNewFrg_ViewBinding(final TabNewFrg target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at bind time, with the quoted field text in
    // the message.
    target.stabLine = Utils.findRequiredViewAsType(source, R.id.stab_line, "field 'stabLine'", SlidingTabLayout.class);
    target.vpLine = Utils.findRequiredViewAsType(source, R.id.vp_line, "field 'vpLine'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_send_work, "field 'tvSendWork' and method 'onViewClicked'");
    target.tvSendWork = Utils.castView(view, R.id.tv_send_work, "field 'tvSendWork'", TextView.class);
    sendWorkView = view;
    // The debouncing listener drops a click that follows another before the main thread runs
    // again, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_life, "field 'tvSendLife' and method 'onViewClicked'");
    target.tvSendLife = Utils.castView(view, R.id.tv_send_life, "field 'tvSendLife'", TextView.class);
    sendLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_send_life, "field 'ivSendLife' and method 'onViewClicked'");
    target.ivSendLife = Utils.castView(view, R.id.iv_send_life, "field 'ivSendLife'", ImageView.class);
    sendLifeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llSendLife = Utils.findRequiredViewAsType(source, R.id.ll_send_life, "field 'llSendLife'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabNewFrg target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stabLine = null;
    target.vpLine = null;
    target.tvSendWork = null;
    target.tvSendLife = null;
    target.tv_num = null;
    target.ivSendLife = null;
    target.llSendLife = null;

    // Removing the listeners lets the views drop the anonymous classes that hold a reference to
    // the fragment.
    sendWorkView.setOnClickListener(null);
    sendWorkView = null;
    sendLifeView.setOnClickListener(null);
    sendLifeView = null;
    sendLifeIconView.setOnClickListener(null);
    sendLifeIconView = null;
  }
}
