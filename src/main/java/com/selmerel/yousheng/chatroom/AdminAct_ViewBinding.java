/*
 * Binds AdminAct's webview from the layout and routes debounced clicks on tv_right to the
 * no-argument onViewClicked; unbind clears the field and the listener.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.X5WebView;

public class AdminAct_ViewBinding implements Unbinder {
  private AdminAct target;

  private View viewTvRight;

  @UiThread
  public AdminAct_ViewBinding(final AdminAct target, View source) {
    this.target = target;

    View view;
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", X5WebView.class);
    // tv_right is not stored in the activity, only in viewTvRight, so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminAct target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;

    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
