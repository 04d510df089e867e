/*
 * Connects AcountAct to its layout. The constructor stores five required views in the activity's
 * fields, then wires five clickable views, each through its own DebouncingOnClickListener, to the
 * same onViewClicked, which tells them apart by id. The clickable views are kept in fields only so
 * unbind can remove their listeners.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class AcountAct_ViewBinding implements Unbinder {
  private AcountAct target;

  private View viewTvExchange;

  private View viewTvTixian;

  private View viewTvRecharge;

  private View viewTvAbout;

  private View viewTvAbout1;

  @UiThread
  public AcountAct_ViewBinding(final AcountAct target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType fails with the given description if the id is absent from source
    // or the view is not of the stated class, so the layout must contain all five.
    target.redZuan = Utils.findRequiredViewAsType(source, R.id.red_zuan, "field 'redZuan'", TextView.class);
    target.lanZuan = Utils.findRequiredViewAsType(source, R.id.lan_zuan, "field 'lanZuan'", TextView.class);
    target.tvRedpack = Utils.findRequiredViewAsType(source, R.id.tv_redpack, "field 'tvRedpack'", TextView.class);
    target.tvRedpack1 = Utils.findRequiredViewAsType(source, R.id.tv_redpack1, "field 'tvRedpack1'", TextView.class);
    target.vgRedpack = Utils.findRequiredViewAsType(source, R.id.vg_redpack, "field 'vgRedpack'", FrameLayout.class);
    // The single local view is reused for each clickable id, and its value is copied to a field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.tv_exchange, "method 'onViewClicked'");
    viewTvExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tixian, "method 'onViewClicked'");
    viewTvTixian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    viewTvRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
    viewTvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about1, "method 'onViewClicked'");
    viewTvAbout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AcountAct target = this.target;
    // unbind may run only once: target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redZuan = null;
    target.lanZuan = null;
    target.tvRedpack = null;
    target.tvRedpack1 = null;
    target.vgRedpack = null;

    // Listeners are removed before each field is nulled, so the views stop holding the anonymous
    // listeners that reference the activity.
    viewTvExchange.setOnClickListener(null);
    viewTvExchange = null;
    viewTvTixian.setOnClickListener(null);
    viewTvTixian = null;
    viewTvRecharge.setOnClickListener(null);
    viewTvRecharge = null;
    viewTvAbout.setOnClickListener(null);
    viewTvAbout = null;
    viewTvAbout1.setOnClickListener(null);
    viewTvAbout1 = null;
  }
}
