/*
 * Connects RoomFrg's tab strip and pager fields to the layout and sends clicks on the create-room,
 * search and ranking buttons to onViewClicked. The three button views are kept in fields so that
 * unbind can remove their listeners and drop the views. The fragment creates this binding in
 * onCreateView and releases it in onDestroyView.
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

public class RoomFrg_ViewBinding implements Unbinder {
  private RoomFrg target;

  /**
   * Kept only so that unbind can remove this button's listener.
   */
  private View createRoomView;

  private View searchView;

  private View rankingView;

  @UiThread
  public RoomFrg_ViewBinding(final RoomFrg target, View source) {
    this.target = target;

    target.tabRooms = Utils.findRequiredViewAsType(source, R.id.stab_room, "field 'tabRooms'", SlidingTabLayout.class);
    target.vpRoom = Utils.findRequiredViewAsType(source, R.id.vp_room, "field 'vpRoom'", ViewPager.class);
    View view;
    // findRequiredView throws when the id is missing, naming the method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_create_room, "method 'onViewClicked'");
    createRoomView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, so a fast
    // double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ranking, "method 'onViewClicked'");
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomFrg target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabRooms = null;
    target.vpRoom = null;

    // Listeners are removed before the view fields are cleared, because the listeners capture the
    // fragment.
    createRoomView.setOnClickListener(null);
    createRoomView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
  }
}
