/*
 * Connects SettingRoomAct's view fields and its onViewClicked handler to the inflated layout, and
 * undoes both on unbind. The constructor finds each required id under source and casts it where a
 * typed field is set. It puts one debounced click listener on five views, and all five forward to
 * the same onViewClicked(View), so that method must tell the clicks apart by the view it gets. The
 * clickable views are kept in private fields only so that unbind can remove their listeners.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SettingRoomAct_ViewBinding implements Unbinder {
  /**
   * Set until unbind and null afterwards; that null is how a second unbind is detected.
   */
  private SettingRoomAct target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the four view
   * fields below.
   */
  private View viewIvIcon;

  private View viewTvConfirm;

  private View viewLlManager;

  private View viewLlBlack;

  private View viewLlBody;

  @UiThread
  public SettingRoomAct_ViewBinding(final SettingRoomAct target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, or a listener alone.
    View view;
    // The lookup throws if the id is missing, so the layout must contain every id used in this
    // constructor.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    viewIvIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPd = Utils.findRequiredViewAsType(source, R.id.et_pd, "field 'etPd'", EditText.class);
    target.flTag = Utils.findRequiredViewAsType(source, R.id.fl_tag, "field 'flTag'", TagFlowLayout.class);
    target.rg_num = Utils.findRequiredViewAsType(source, R.id.rg_num, "field 'rg_num'", RadioGroup.class);
    target.vip_1v1_room = Utils.findRequiredViewAsType(source, R.id.vip_1v1_room, "field 'vip_1v1_room'", Switch.class);
    target.etBody = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'etBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ll_manager, ll_black and ll_body get only a listener, because the target has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.ll_manager, "method 'onViewClicked'");
    viewLlManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_black, "method 'onViewClicked'");
    viewLlBlack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_body, "method 'onViewClicked'");
    viewLlBody = view;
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
    SettingRoomAct target = this.target;
    // A second unbind fails here before it can reach the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.etName = null;
    target.etPd = null;
    target.flTag = null;
    target.rg_num = null;
    target.vip_1v1_room = null;
    target.etBody = null;
    target.tvConfirm = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, and through
    // them the target.
    viewIvIcon.setOnClickListener(null);
    viewIvIcon = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewLlManager.setOnClickListener(null);
    viewLlManager = null;
    viewLlBlack.setOnClickListener(null);
    viewLlBlack = null;
    viewLlBody.setOnClickListener(null);
    viewLlBody = null;
  }
}
