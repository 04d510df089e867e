/*
 * Binds MusicTagsEditWindow's views: the constructor finds rv_tags and wires tv_ok to
 * onViewClicked through a debouncing listener, and unbind reverses both so the window and the view
 * can be released. unbind may run only once, and a second call throws.
 */
package com.selmerel.yousheng.view.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class MusicTagsEditWindow_ViewBinding implements Unbinder {

    private MusicTagsEditWindow target;

    private View viewTvOk;

    @UiThread
    public MusicTagsEditWindow_ViewBinding(MusicTagsEditWindow target, View source) {
        this.target = target;

        target.rvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'rvTags'", RecyclerView.class);
        viewTvOk = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
        viewTvOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicTagsEditWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail the null check above.
        this.target = null;
        target.rvTags = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
    }


}
