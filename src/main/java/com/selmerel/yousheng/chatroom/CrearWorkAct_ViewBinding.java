/*
 * Connects CrearWorkAct's annotated fields to the views of a layout for ButterKnife.
 * ButterKnife.bind in the activity creates an instance after setContentView; the constructor looks
 * up each id in source and stores the view in the matching field of the target. unbind later
 * clears those same fields and may run only once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

/**
 * Holds the activity until unbind; null here marks the binding as already released.
 */
public class CrearWorkAct_ViewBinding implements Unbinder {
  private CrearWorkAct target;

  /**
   * Each lookup fails at once if the id is absent from source or the view is not of the stated
   * class, so a layout change shows up when binding rather than later as a NullPointerException;
   * the quoted text names the field in that error.
   */
  @UiThread
  public CrearWorkAct_ViewBinding(CrearWorkAct target, View source) {
    this.target = target;

    target.llDay = Utils.findRequiredViewAsType(source, R.id.ll_day, "field 'llDay'", LinearLayout.class);
    target.flTimeStart = Utils.findRequiredViewAsType(source, R.id.fl_time_start, "field 'flTimeStart'", FrameLayout.class);
    target.flTimeEnd = Utils.findRequiredViewAsType(source, R.id.fl_time_end, "field 'flTimeEnd'", FrameLayout.class);
    target.etBody = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'etBody'", EditText.class);
    target.open = Utils.findRequiredViewAsType(source, R.id.open, "field 'open'", Switch.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.etTag4 = Utils.findRequiredViewAsType(source, R.id.et_tag4, "field 'etTag4'", EditText.class);
    target.etTag5 = Utils.findRequiredViewAsType(source, R.id.et_tag5, "field 'etTag5'", EditText.class);
    // viewTag uses the untyped lookup because its field is a plain View.
    target.viewTag = Utils.findRequiredView(source, R.id.view_tag, "field 'viewTag'");
    target.ivTypeCount1 = Utils.findRequiredViewAsType(source, R.id.iv_type_count1, "field 'ivTypeCount1'", ImageView.class);
    target.etPriceCount1 = Utils.findRequiredViewAsType(source, R.id.et_price_count1, "field 'etPriceCount1'", EditText.class);
    target.ivTypeTime1 = Utils.findRequiredViewAsType(source, R.id.iv_type_time1, "field 'ivTypeTime1'", ImageView.class);
    target.etPriceTime1 = Utils.findRequiredViewAsType(source, R.id.et_price_time1, "field 'etPriceTime1'", EditText.class);
    target.llPrice1 = Utils.findRequiredViewAsType(source, R.id.ll_price1, "field 'llPrice1'", LinearLayout.class);
    target.ivTypeCount2 = Utils.findRequiredViewAsType(source, R.id.iv_type_count2, "field 'ivTypeCount2'", ImageView.class);
    target.etPriceCount2 = Utils.findRequiredViewAsType(source, R.id.et_price_count2, "field 'etPriceCount2'", EditText.class);
    target.ivTypeTime2 = Utils.findRequiredViewAsType(source, R.id.iv_type_time2, "field 'ivTypeTime2'", ImageView.class);
    target.etPriceTime2 = Utils.findRequiredViewAsType(source, R.id.et_price_time2, "field 'etPriceTime2'", EditText.class);
    target.llPrice2 = Utils.findRequiredViewAsType(source, R.id.ll_price2, "field 'llPrice2'", LinearLayout.class);
    target.ivTypeCount3 = Utils.findRequiredViewAsType(source, R.id.iv_type_count3, "field 'ivTypeCount3'", ImageView.class);
    target.etPriceCount3 = Utils.findRequiredViewAsType(source, R.id.et_price_count3, "field 'etPriceCount3'", EditText.class);
    target.ivTypeTime3 = Utils.findRequiredViewAsType(source, R.id.iv_type_time3, "field 'ivTypeTime3'", ImageView.class);
    target.etPriceTime3 = Utils.findRequiredViewAsType(source, R.id.et_price_time3, "field 'etPriceTime3'", EditText.class);
    target.llPrice3 = Utils.findRequiredViewAsType(source, R.id.ll_price3, "field 'llPrice3'", LinearLayout.class);
    target.ivTypeCount4 = Utils.findRequiredViewAsType(source, R.id.iv_type_count4, "field 'ivTypeCount4'", ImageView.class);
    target.etPriceCount4 = Utils.findRequiredViewAsType(source, R.id.et_price_count4, "field 'etPriceCount4'", EditText.class);
    target.ivTypeTime4 = Utils.findRequiredViewAsType(source, R.id.iv_type_time4, "field 'ivTypeTime4'", ImageView.class);
    target.etPriceTime4 = Utils.findRequiredViewAsType(source, R.id.et_price_time4, "field 'etPriceTime4'", EditText.class);
    target.llPrice4 = Utils.findRequiredViewAsType(source, R.id.ll_price4, "field 'llPrice4'", LinearLayout.class);
    target.ivTypeCount5 = Utils.findRequiredViewAsType(source, R.id.iv_type_count5, "field 'ivTypeCount5'", ImageView.class);
    target.etPriceCount5 = Utils.findRequiredViewAsType(source, R.id.et_price_count5, "field 'etPriceCount5'", EditText.class);
    target.ivTypeTime5 = Utils.findRequiredViewAsType(source, R.id.iv_type_time5, "field 'ivTypeTime5'", ImageView.class);
    target.etPriceTime5 = Utils.findRequiredViewAsType(source, R.id.et_price_time5, "field 'etPriceTime5'", EditText.class);
    target.llPrice5 = Utils.findRequiredViewAsType(source, R.id.ll_price5, "field 'llPrice5'", LinearLayout.class);
  }

  /**
   * CallSuper requires any overriding subclass to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    CrearWorkAct target = this.target;
    // A second unbind throws rather than doing nothing, since the target reference is gone after
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the check above fire on any repeat call.
    this.target = null;

    // Only fields set by the constructor are nulled; the arrays filled in onCreate keep their own
    // references to the same views.
    target.llDay = null;
    target.flTimeStart = null;
    target.flTimeEnd = null;
    target.etBody = null;
    target.open = null;
    target.tvConfirm = null;
    target.etTag4 = null;
    target.etTag5 = null;
    target.viewTag = null;
    target.ivTypeCount1 = null;
    target.etPriceCount1 = null;
    target.ivTypeTime1 = null;
    target.etPriceTime1 = null;
    target.llPrice1 = null;
    target.ivTypeCount2 = null;
    target.etPriceCount2 = null;
    target.ivTypeTime2 = null;
    target.etPriceTime2 = null;
    target.llPrice2 = null;
    target.ivTypeCount3 = null;
    target.etPriceCount3 = null;
    target.ivTypeTime3 = null;
    target.etPriceTime3 = null;
    target.llPrice3 = null;
    target.ivTypeCount4 = null;
    target.etPriceCount4 = null;
    target.ivTypeTime4 = null;
    target.etPriceTime4 = null;
    target.llPrice4 = null;
    target.ivTypeCount5 = null;
    target.etPriceCount5 = null;
    target.ivTypeTime5 = null;
    target.etPriceTime5 = null;
    target.llPrice5 = null;
  }
}
