/*
 * ButterKnife binding for CarFrg with no bound fields. Both constructors and unbind do nothing
 * apart from the delegation.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class CarFrg_ViewBinding implements Unbinder {
    @Deprecated
    @UiThread
    public CarFrg_ViewBinding(CarFrg target, View source) {
        // Delegates to the Context constructor, which does nothing.
        this(target, source.getContext());
    }

    @UiThread
    public CarFrg_ViewBinding(CarFrg target, Context context) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
