/*
 * Binds the red-packet list screen in ButterKnife style. The constructor looks up the month label,
 * tab strip and pager, then assigns them to the activity's fields. It attaches a debouncing click
 * listener on ll_time that calls the activity's no-argument onViewClicked. unbind clears those
 * fields and the listener, and a second unbind throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class RedpackListAct_ViewBinding implements Unbinder {
    private RedpackListAct target;

    /**
     * Kept so unbind can detach its listener. The view is not exposed to the activity.
     */
    private View viewLlTime;

    @UiThread
    public RedpackListAct_ViewBinding(final RedpackListAct target, View source) {
        this.target = target;

        View view;
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.stabRedpack = Utils.findRequiredViewAsType(source, R.id.stab_redpack, "field 'stabRedpack'", SlidingTabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.ll_time, "method 'onViewClicked'");
        viewLlTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RedpackListAct target = this.target;
        // A non-null target is the only proof the bindings are still live. It is cleared first so
        // any repeat unbind fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.stabRedpack = null;
        target.vp = null;

        viewLlTime.setOnClickListener(null);
        viewLlTime = null;
    }
}
