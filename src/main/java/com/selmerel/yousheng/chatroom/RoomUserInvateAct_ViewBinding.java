/*
 * Finds the five views a RoomUserInvateAct needs inside the given root view and stores them in
 * that activity's fields. It fails at once if a required id is missing or has the wrong type.
 * unbind later clears those fields and detaches the target, so a second unbind call throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class RoomUserInvateAct_ViewBinding implements Unbinder {
    private RoomUserInvateAct target;

    @UiThread
    public RoomUserInvateAct_ViewBinding(RoomUserInvateAct target, View source) {
        this.target = target;

        // The quoted description goes into the failure message, so a missing or mistyped view
        // names the field it was meant for.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
        target.stabUser = Utils.findRequiredViewAsType(source, R.id.stab_user, "field 'stabUser'", SlidingTabLayout.class);
        target.vpUser = Utils.findRequiredViewAsType(source, R.id.vp_user, "field 'vpUser'", ViewPager.class);
        target.et = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomUserInvateAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields so any later unbind call stops at the check
        // above.
        this.target = null;

        target.tvTitle = null;
        target.root = null;
        target.stabUser = null;
        target.vpUser = null;
        target.et = null;
    }
}
