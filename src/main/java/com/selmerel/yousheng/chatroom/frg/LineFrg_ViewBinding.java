/*
 * Binds LineFrg's list, refresh layout and error image from its root view and nulls them again on
 * unbind. findRequiredViewAsType throws when an id is missing from the layout or its view has
 * another type.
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

public class LineFrg_ViewBinding implements Unbinder {
    private LineFrg target;

    @UiThread
    public LineFrg_ViewBinding(LineFrg target, View source) {
        this.target = target;

        target.rvOnline = Utils.findRequiredViewAsType(source, R.id.rv_online, "field 'rvOnline'", RecyclerView.class);
        target.srlList = Utils.findRequiredViewAsType(source, R.id.srl_list, "field 'srlList'", FunRefreshLayout.class);
        target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'ivError'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LineFrg target = this.target;
        // Target is cleared on the first call, so a repeated unbind throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // LineFrg's callbacks don't null-check these; they rely on the requestSeq bump made before
        // unbind.
        target.rvOnline = null;
        target.srlList = null;
        target.ivError = null;
    }
}
