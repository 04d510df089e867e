/*
 * ButterKnife binding for CharacteristicFrg. The constructor assigns the tag flow layout from the
 * inflated view and fails if it is missing or has the wrong type. unbind nulls it, and a second
 * unbind throws IllegalStateException.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CharacteristicFrg_ViewBinding implements Unbinder {
    private CharacteristicFrg target;

    @UiThread
    public CharacteristicFrg_ViewBinding(CharacteristicFrg target, View source) {
        this.target = target;

        target.flTag = Utils.findRequiredViewAsType(source, R.id.fl_tag, "field 'flTag'", TagFlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CharacteristicFrg target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind fail at the null check.
        this.target = null;

        target.flTag = null;
    }
}
