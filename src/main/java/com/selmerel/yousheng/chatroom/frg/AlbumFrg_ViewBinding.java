/*
 * ButterKnife binding for AlbumFrg. The constructor assigns the photo grid and error image from
 * the inflated view. unbind clears them, and a second unbind throws.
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

public class AlbumFrg_ViewBinding implements Unbinder {
    private AlbumFrg target;

    @UiThread
    public AlbumFrg_ViewBinding(AlbumFrg target, View source) {
        this.target = target;

        // Throws if the view is missing or has the wrong type.
        target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
        target.iv_error_photo=Utils.findRequiredViewAsType(source, R.id.iv_error_photo, "field 'iv_error_photo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumFrg target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPhoto = null;
        target.iv_error_photo=null;
    }
}
