/*
 * Connects EditUserAct's annotated fields to views in the inflated layout, and sends clicks on
 * seven views to its single onViewClicked method. The constructor looks up each view by id, casts
 * it, stores it on the target, and attaches a debouncing listener. The clickable views are also
 * kept here so unbind can detach their listeners. unbind clears the target's fields and those
 * listeners, and it may only be called once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class EditUserAct_ViewBinding implements Unbinder {
  private EditUserAct target;

  /**
   * Kept only so unbind can remove the listener that was set on this view.
   */
  private View ivHeadView;

  private View llManView;

  private View llWumanView;

  private View tvHeightView;

  private View tvBirthdayView;

  private View etSigntextView;

  /**
   * The save button has no field on the target and is kept here only for detaching its listener.
   */
  private View tvSaveView;

  @UiThread
  public EditUserAct_ViewBinding(final EditUserAct target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, then cast for the field and given a listener, so the
    // same instance serves both.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound without click handling are looked up and cast in one step.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_man, "field 'llMan' and method 'onViewClicked'");
    target.llMan = Utils.castView(view, R.id.ll_man, "field 'llMan'", LinearLayout.class);
    llManView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wuman, "field 'llWuman' and method 'onViewClicked'");
    target.llWuman = Utils.castView(view, R.id.ll_wuman, "field 'llWuman'", LinearLayout.class);
    llWumanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_height, "field 'tvHeight' and method 'onViewClicked'");
    target.tvHeight = Utils.castView(view, R.id.tv_height, "field 'tvHeight'", TextView.class);
    tvHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_signtext, "field 'etSigntext' and method 'onViewClicked'");
    target.etSigntext = Utils.castView(view, R.id.et_signtext, "field 'etSigntext'", TextView.class);
    etSigntextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flFeel = Utils.findRequiredViewAsType(source, R.id.fl_feel, "field 'flFeel'", TagFlowLayout.class);
    target.flStudio = Utils.findRequiredViewAsType(source, R.id.fl_studio, "field 'flStudio'", TagFlowLayout.class);
    target.flWork = Utils.findRequiredViewAsType(source, R.id.fl_work, "field 'flWork'", TagFlowLayout.class);
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    // Only a click listener is attached here. onViewClicked tells the save button apart by its id.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of clearing the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditUserAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so code in the activity that runs after unbinding must not touch
    // these views.
    target.ivHead = null;
    target.etName = null;
    target.llMan = null;
    target.llWuman = null;
    target.tvHeight = null;
    target.tvBirthday = null;
    target.etSigntext = null;
    target.flFeel = null;
    target.flStudio = null;
    target.flWork = null;
    target.rvPhoto = null;

    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    llManView.setOnClickListener(null);
    llManView = null;
    llWumanView.setOnClickListener(null);
    llWumanView = null;
    tvHeightView.setOnClickListener(null);
    tvHeightView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    etSigntextView.setOnClickListener(null);
    etSigntextView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
  }
}
