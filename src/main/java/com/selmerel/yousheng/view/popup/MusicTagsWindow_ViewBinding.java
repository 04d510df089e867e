/*
 * Binds MusicTagsWindow's header text views and tag grid, and routes tv_edit and tv_ok through a
 * debouncing listener each to onViewClicked, which tells them apart by id. Every lookup is
 * required, so a layout lacking any of these ids fails at bind time. unbind nulls the fields and
 * detaches both listeners, and works only once.
 */
package com.selmerel.yousheng.view.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class MusicTagsWindow_ViewBinding implements Unbinder {

    private MusicTagsWindow target;

    private View viewTvEdit;

    private View viewTvOk;

    /**
     * Runs from ButterKnife.bind in initViews, before that method reads tvName and tvSinger.
     */
    @UiThread
    public MusicTagsWindow_ViewBinding(MusicTagsWindow target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'tvSinger'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.rvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'rvTags'", RecyclerView.class);
        viewTvEdit = Utils.findRequiredView(source, R.id.tv_edit, "method 'onViewClicked'");
        viewTvEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        // Copying target to a local lets the field be cleared first while the old object's fields
        // are still nulled below.
        MusicTagsWindow target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvName = null;
        target.tvSinger = null;
        target.tvNum = null;
        target.rvTags = null;
        // Listeners are removed before the references are dropped, so the views stop holding the
        // target through them.
        viewTvEdit.setOnClickListener(null);
        viewTvEdit = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;

    }


}
