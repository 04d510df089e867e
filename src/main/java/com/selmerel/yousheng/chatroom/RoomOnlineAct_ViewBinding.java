/*
 * Binds RoomOnlineAct's tab strip, pager and three header text views to the layout, and nulls them
 * all on unbind. Each lookup throws with the field name if the id is absent or the view has
 * another type. unbind drops the target before clearing the fields, so a second call finds null
 * and throws IllegalStateException.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class RoomOnlineAct_ViewBinding implements Unbinder {
  private RoomOnlineAct target;

  @UiThread
  public RoomOnlineAct_ViewBinding(RoomOnlineAct target, View source) {
    this.target = target;

    target.stabLine = Utils.findRequiredViewAsType(source, R.id.stab_line, "field 'stabLine'", SlidingTabLayout.class);
    target.vpLine = Utils.findRequiredViewAsType(source, R.id.vp_line, "field 'vpLine'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRoomType = Utils.findRequiredViewAsType(source, R.id.tv_room_type, "field 'tvRoomType'", TextView.class);
    target.tvRid = Utils.findRequiredViewAsType(source, R.id.tv_rid, "field 'tvRid'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomOnlineAct target = this.target;
    // This guard is what turns a repeated unbind into an exception instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stabLine = null;
    target.vpLine = null;
    target.tvTitle = null;
    target.tvRoomType = null;
    target.tvRid = null;
  }
}
