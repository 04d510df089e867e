/*
 * Fills MineFrg's view fields from an inflated layout and routes clicks on twelve views to its
 * onViewClicked. The constructor looks up each id in source; required lookups fail if a view is
 * missing or has the wrong type. It keeps its own references to every clickable view, because four
 * of them (follow, fans, info, trends) have no field in the fragment. unbind nulls the fragment's
 * fields, detaches every listener and may run only once, since it clears target first.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class MineFrg_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MineFrg target;

  /**
   * The view* fields exist only so that unbind can detach listeners; each one is nulled there.
   */
  private View viewHead;

  private View viewSet;

  private View viewId;

  private View viewMoney;

  private View viewAccount;

  private View viewGroup;

  private View viewLevel;

  private View viewShopping;

  private View viewFollow;

  private View viewFans;

  private View viewInfo;

  private View viewTrends;

  @UiThread
  public MineFrg_ViewBinding(final MineFrg target, View source) {
    this.target = target;

    // Reused for each clickable lookup before its listener is attached.
    View view;
    // The message names the field and the method, so a missing id in the layout reports what
    // needed it.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    viewHead = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'ivSet' and method 'onViewClicked'");
    // ivSet is stored as a plain View, so no cast is done.
    target.ivSet = view;
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_id, "field 'tvId' and method 'onViewClicked'");
    target.tvId = Utils.castView(view, R.id.tv_id, "field 'tvId'", TextView.class);
    viewId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_money, "field 'll_money' and method 'onViewClicked'");
    target.ll_money = view;
    viewMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // line_money only has its visibility toggled, so it gets no listener.
    target.line_money = Utils.findRequiredView(source, R.id.line_money, "field 'line_money'");
    target.tvTrends = Utils.findRequiredViewAsType(source, R.id.tv_trends, "field 'tvTrends'", TextView.class);
    target.rv_mine = Utils.findRequiredViewAsType(source, R.id.rv_mine, "field 'rv_mine'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount' and method 'onViewClicked'");
    target.llAccount = Utils.castView(view, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group, "field 'llGroup' and method 'onViewClicked'");
    target.llGroup = Utils.castView(view, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
    viewGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_level, "field 'llALevel' and method 'onViewClicked'");
    target.llALevel = Utils.castView(view, R.id.ll_level, "field 'llALevel'", LinearLayout.class);
    viewLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shopping, "field 'llShopping' and method 'onViewClicked'");
    target.llShopping = Utils.castView(view, R.id.ll_shopping, "field 'llShopping'", LinearLayout.class);
    viewShopping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These four views are found only to attach listeners; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onViewClicked'");
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onViewClicked'");
    viewFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_info, "method 'onViewClicked'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_trends, "method 'onViewClicked'");
    viewTrends = view;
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
    MineFrg target = this.target;
    // A second unbind fails here instead of running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeat call is caught by the check above.
    this.target = null;

    // Nulling the fields is what lets the fragment's null checks on tvName and tvMoney detect a
    // destroyed view in late callbacks.
    target.ivHead = null;
    target.ivLevel = null;
    target.tvName = null;
    target.ivSet = null;
    target.tvId = null;
    target.tvFollow = null;
    target.tvFans = null;
    target.tvMoney = null;
    target.ll_money = null;
    target.line_money = null;
    target.tvTrends = null;
    target.rv_mine = null;
    target.llAccount = null;
    target.llGroup = null;
    target.llALevel = null;
    target.llShopping = null;

    // Removing each listener drops the reference from the view to the fragment held by the
    // anonymous class.
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewId.setOnClickListener(null);
    viewId = null;
    viewMoney.setOnClickListener(null);
    viewMoney = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewGroup.setOnClickListener(null);
    viewGroup = null;
    viewLevel.setOnClickListener(null);
    viewLevel = null;
    viewShopping.setOnClickListener(null);
    viewShopping = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewFans.setOnClickListener(null);
    viewFans = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewTrends.setOnClickListener(null);
    viewTrends = null;
  }
}
