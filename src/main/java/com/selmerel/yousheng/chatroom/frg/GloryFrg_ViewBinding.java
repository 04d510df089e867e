/*
 * Satisfies the ButterKnife Unbinder contract for GloryFrg without binding anything: the View
 * constructor forwards its context to the Context constructor, which is empty, and unbind() clears
 * nothing.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class GloryFrg_ViewBinding implements Unbinder {
    @Deprecated
    @UiThread
    public GloryFrg_ViewBinding(GloryFrg target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public GloryFrg_ViewBinding(GloryFrg target, Context context) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
