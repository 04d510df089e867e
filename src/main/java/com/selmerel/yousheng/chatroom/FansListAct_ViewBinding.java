/*
 * Binds FansListAct's list, refresh layout and error image from the inflated layout by id, with no
 * click handlers; unbind clears them and throws if it is called twice.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.FunRefreshLayout;

public class FansListAct_ViewBinding implements Unbinder {
    private FansListAct target;

    @UiThread
    public FansListAct_ViewBinding(FansListAct target, View source) {
        this.target = target;

        // Each lookup is required and also checks the view's type, so a layout without these ids,
        // or with other widget types, fails when the binding is made.
        target.rvOnline = Utils.findRequiredViewAsType(source, R.id.rv_online, "field 'rvOnline'", RecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
        target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FansListAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a second unbind throw above instead of clearing the
        // fields again.
        this.target = null;

        target.rvOnline = null;
        target.srlList = null;
        target.ivError = null;
    }
}
