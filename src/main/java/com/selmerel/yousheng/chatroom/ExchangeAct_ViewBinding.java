/*
 * Wires ExchangeAct's fields to views from the inflated layout. Taps on the title-bar action and
 * on the confirm button are routed to onViewClicked, which tells them apart by view id. The two
 * clickable views are kept so unbind can detach their listeners; unbind then nulls every bound
 * field and refuses a second call.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class ExchangeAct_ViewBinding implements Unbinder {
    private ExchangeAct target;

    private View viewTitleRight;
    private View viewConfirm;

    @UiThread
    public ExchangeAct_ViewBinding(final ExchangeAct target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing id raises an error whose message uses the given field and
        // method description.
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        viewTitleRight = view;
        // DebouncingOnClickListener drops a tap that follows another too closely, so a double tap
        // on confirm reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etRedZuan = Utils.findRequiredViewAsType(source, R.id.et_red_zuan, "field 'etRedZuan'", EditText.class);
        // et_lan_zuan is bound as a plain TextView, matching the field's declared type rather than
        // its id prefix.
        target.etLanZuan = Utils.findRequiredViewAsType(source, R.id.et_lan_zuan, "field 'etLanZuan'", TextView.class);
        target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onViewClicked'");
        target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
        viewConfirm = view;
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
        ExchangeAct target = this.target;
        // Because target is nulled just below, a second unbind fails here instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleRight = null;
        target.etRedZuan = null;
        target.etLanZuan = null;
        target.tv_num = null;
        target.tv_confirm = null;

        // Removing the listeners stops the views from holding callbacks into the activity after
        // unbind.
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
