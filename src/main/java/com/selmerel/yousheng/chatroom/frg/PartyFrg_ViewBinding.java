/*
 * Binds the tab strip and pager fields of PartyFrg and connects the create-room and search icons
 * to its onViewClicked. ButterKnife's DebouncingOnClickListener wraps each click and drops rapid
 * repeats. The two clickable views are kept in fields so unbind can detach their listeners as well
 * as null the targets.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class PartyFrg_ViewBinding implements Unbinder {
  private PartyFrg target;

  private View createRoomView;
  private View searchView;

  @UiThread
  public PartyFrg_ViewBinding(final PartyFrg target, View source) {
    this.target = target;

    target.tabRooms = Utils.findRequiredViewAsType(source, R.id.stab_room, "field 'tabRooms'", SlidingTabLayout.class);
    target.vpRoom = Utils.findRequiredViewAsType(source, R.id.vp_room, "field 'vpRoom'", ViewPager.class);
    View view;
    // Both icons go to the same method, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_create_room, "method 'onViewClicked'");
    createRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyFrg target = this.target;
    // Calling unbind a second time throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabRooms = null;
    target.vpRoom = null;

    // Detaching the listeners stops the views from keeping a reference to the old fragment.
    createRoomView.setOnClickListener(null);
    createRoomView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
