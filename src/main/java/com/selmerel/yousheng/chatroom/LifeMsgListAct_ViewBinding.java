/*
 * Binds the single RecyclerView of LifeMsgListAct from its layout and clears that reference again
 * when unbind is called.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class LifeMsgListAct_ViewBinding implements Unbinder {
    private LifeMsgListAct target;

    @UiThread
    public LifeMsgListAct_ViewBinding(LifeMsgListAct target, View source) {
        this.target = target;

        target.rv_life_msg = Utils.findRequiredViewAsType(source, R.id.rv_life_msg, "field 'rv_life_msg'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LifeMsgListAct target = this.target;
        // A second unbind throws because the first call already nulled target, so each binding can
        // be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_life_msg = null;
    }
}
