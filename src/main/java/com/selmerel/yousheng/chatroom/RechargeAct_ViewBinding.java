/*
 * Binds the recharge screen's views and clicks in ButterKnife style. The constructor looks up the
 * two recycler views, the agreement checkbox image and the balance text, then assigns them to
 * fields on the activity. It also attaches debouncing click listeners on five views that all
 * forward to the activity's onViewClicked switch. unbind reverses all of this exactly once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.NoScrollRecyclerView;

public class RechargeAct_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a non-null value means the bindings are still live.
     */
    private RechargeAct target;

    /**
     * Kept only so unbind can detach the listeners attached in the constructor.
     */
    private View viewIvBack;
    private View viewRechargeDetails;
    private View viewTvAgree;
    private View viewTvConfirm;
    private View viewLlAgree;

    @UiThread
    public RechargeAct_ViewBinding(final RechargeAct target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // so a layout change fails here instead of at first use.
        target.rvZuan = Utils.findRequiredViewAsType(source, R.id.rv_zuan, "field 'rvZuan'", NoScrollRecyclerView.class);
        target.rvPay = Utils.findRequiredViewAsType(source, R.id.rv_pay, "field 'rvPay'", NoScrollRecyclerView.class);
        target.ivAgree = Utils.findRequiredViewAsType(source, R.id.iv_agree, "field 'ivAgree'", ImageView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        // The debouncing listener ignores a second tap that arrives before the first click has
        // been handled, which stops a quick double tap from reaching confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_details, "method 'onViewClicked'");
        viewRechargeDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
        viewTvAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_agree, "method 'onViewClicked'");
        viewLlAgree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeAct target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding on to views after unbinding.
        target.rvZuan = null;
        target.rvPay = null;
        target.ivAgree = null;
        target.tvMoney = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // capture the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewRechargeDetails.setOnClickListener(null);
        viewRechargeDetails = null;
        viewTvAgree.setOnClickListener(null);
        viewTvAgree = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
        viewLlAgree.setOnClickListener(null);
        viewLlAgree = null;
    }
}
