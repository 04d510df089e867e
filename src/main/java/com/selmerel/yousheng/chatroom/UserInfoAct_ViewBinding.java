/*
 * Assigns each @BindView field of UserInfoAct from the inflated layout and routes taps on tv_edit
 * and tv_follow into onViewClicked; unbind undoes both. It keeps the target and the two clickable
 * views so unbind can null the fields and detach the listeners, and unbind may run only once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class UserInfoAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a second call.
   */
  private UserInfoAct target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View editView;

  private View followView;

  /**
   * Each required lookup throws if the id is missing from the layout or the view has the wrong
   * type. The quoted field description is used only in that error message.
   */
  @UiThread
  public UserInfoAct_ViewBinding(final UserInfoAct target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View because it is both the tvTitleRight field and a click target;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_edit, "field 'tvTitleRight'", TextView.class);
    editView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tv_follow_count = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'tv_follow_count'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvStarPos = Utils.findRequiredViewAsType(source, R.id.tv_star_pos, "field 'tvStarPos'", TextView.class);
    target.llAgeBg = Utils.findRequiredViewAsType(source, R.id.ll_age_bg, "field 'llAgeBg'", LinearLayout.class);
    target.tvSigntext = Utils.findRequiredViewAsType(source, R.id.tv_signtext, "field 'tvSigntext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
    target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    followView = view;
    // Same pattern as tv_edit: one view serves as the tvFollow field and as the follow click
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llFollow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'llFollow'", LinearLayout.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.llFans = Utils.findRequiredViewAsType(source, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    target.rvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'rvGift'", RecyclerView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    target.stabLine = Utils.findRequiredViewAsType(source, R.id.stab_line, "field 'stabLine'", SlidingTabLayout.class);
    target.vpLine = Utils.findRequiredViewAsType(source, R.id.vp_line, "field 'vpLine'", ViewPager.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_bg_head, "field 'imageView'", ImageView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", ImageView.class);
  }

  /**
   * Nulls every bound field so the activity stops holding views, then detaches both listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched so the check above throws on any repeat call.
    this.target = null;

    target.tvTitleRight = null;
    target.tvName = null;
    target.tv_follow_count = null;
    target.tvId = null;
    target.ivSex = null;
    target.tvAge = null;
    target.tvStarPos = null;
    target.llAgeBg = null;
    target.tvSigntext = null;
    target.tvFollow = null;
    target.llFollow = null;
    target.tvFans = null;
    target.llFans = null;
    target.tvMoney = null;
    target.tvGroup = null;
    target.rvPhoto = null;
    target.rvGift = null;
    target.ivHead = null;
    target.ivLevel = null;
    target.stabLine = null;
    target.vpLine = null;
    target.imageView = null;
    target.level = null;

    // Removing the listeners drops the views' references to the target held by the anonymous click
    // classes.
    editView.setOnClickListener(null);
    editView = null;
    followView.setOnClickListener(null);
    followView = null;
  }
}
