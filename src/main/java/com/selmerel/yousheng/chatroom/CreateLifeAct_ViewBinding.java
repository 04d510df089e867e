/*
 * Connects CreateLifeAct's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view by id and stores it in the activity's fields, and it
 * keeps the three clickable views so their listeners can be cleared later. unbind must come after
 * construction and only once: it nulls the activity's view fields and detaches the listeners.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class CreateLifeAct_ViewBinding implements Unbinder {
  private CreateLifeAct target;

  /**
   * Kept only so unbind can remove their click listeners; tv_back and tv_create have no field on
   * the activity.
   */
  private View ivVideoView;
  private View tvBackView;
  private View tvCreateView;

  @UiThread public CreateLifeAct_ViewBinding(final CreateLifeAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so a layout change fails fast here.
    target.viewTitle = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'viewTitle'",
        FrameLayout.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'",
        EditText.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'",
        RecyclerView.class);
    // iv_video is both a field and a click target, so it is fetched once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.iv_video, "field 'iv_video' and method 'onViewClicked'");
    target.iv_video = Utils.castView(view, R.id.iv_video, "field 'iv_video'", ImageView.class);
    ivVideoView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier click is still being
    // handled, so a double tap on create does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.fl_video = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'fl_video'",
        FrameLayout.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNumber'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create, "method 'onViewClicked'");
    tvCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    CreateLifeAct target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTitle = null;
    target.etText = null;
    target.rvImg = null;
    target.iv_video = null;
    target.fl_video = null;
    target.tvNumber = null;

    // Removing the listeners drops their references to the activity so the released views do not
    // keep it alive.
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvCreateView.setOnClickListener(null);
    tvCreateView = null;
  }
}
