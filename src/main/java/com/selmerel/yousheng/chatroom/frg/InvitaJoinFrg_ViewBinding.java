/*
 * Binds InvitaJoinFrg's list, refresh layout and error image from its root view and nulls them
 * again on unbind. findRequiredViewAsType throws when an id is missing from the layout or its view
 * has another type.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.FunRefreshLayout;

public class InvitaJoinFrg_ViewBinding implements Unbinder {
    private InvitaJoinFrg target;

    @UiThread
    public InvitaJoinFrg_ViewBinding(InvitaJoinFrg target, View source) {
        this.target = target;

        target.rvOnline = Utils.findRequiredViewAsType(source, R.id.rv_online, "field 'rvOnline'", RecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
        target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InvitaJoinFrg target = this.target;
        // Target is nulled on the first call, so a second unbind throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the fragment's view fields are null, which InvitaJoinFrg's onFinished checks
        // through srlList.
        target.rvOnline = null;
        target.srlList = null;
        target.ivError = null;
    }
}
