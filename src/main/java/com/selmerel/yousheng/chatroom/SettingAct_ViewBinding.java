/*
 * Connects SettingAct to its layout for Butter Knife. The constructor looks up eight views and
 * stores them in the activity's fields. It also attaches click listeners to nine views, all
 * forwarding to the one onViewClicked, which branches on the view id. Views that are only clicked,
 * such as fl_phone or tv_logout, get no activity field and are kept only in this binding's own
 * fields. unbind reverses both halves by nulling the activity's fields and removing each listener,
 * and it may be called only once per binding.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class SettingAct_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null value to detect a second call.
     */
    private SettingAct target;

    /**
     * Each of these holds a clicked view only so unbind can remove its listener; none is read for
     * anything else.
     */
    private View viewTvWxBind;
    private View viewLlPush;
    private View viewTvQqBind;
    private View viewFlPhone;
    private View viewTvLogout;
    private View viewLlInspect;
    private View viewWebAuthentication;
    private View viewTvClearCache;
    private View viewTvClearAccount;

    @UiThread
    public SettingAct_ViewBinding(final SettingAct target, View source) {
        this.target = target;

        View view;
        // Every lookup throws if act_setting lacks the id or the view has another type, so a
        // missing row stops the activity at bind time.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
        target.tvPhoneBind = Utils.findRequiredViewAsType(source, R.id.tv_phone_bind, "field 'tvPhoneBind'", TextView.class);
        // Views that are both a field and a click target are found once and then cast, so the
        // field and the listener share the same view object.
        view = Utils.findRequiredView(source, R.id.tv_wx_bind, "field 'tvWxBind' and method 'onViewClicked'");
        target.tvWxBind = Utils.castView(view, R.id.tv_wx_bind, "field 'tvWxBind'", TextView.class);
        viewTvWxBind = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one is handled,
        // so a quick double tap on a bind or logout row calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qq_bind, "field 'tvQqBind' and method 'onViewClicked'");
        target.tvQqBind = Utils.castView(view, R.id.tv_qq_bind, "field 'tvQqBind'", TextView.class);
        viewTvQqBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_push, "field 'llPush' and method 'onViewClicked'");
        target.llPush = Utils.castView(view, R.id.ll_push, "field 'llPush'", LinearLayout.class);
        viewLlPush = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // fl_phone has no field in SettingAct; its branch in onViewClicked reads setting, not this
        // view.
        view = Utils.findRequiredView(source, R.id.fl_phone, "method 'onViewClicked'");
        viewFlPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
        viewTvLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_inspect, "method 'onViewClicked'");
        viewLlInspect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.web_authentication, "method 'onViewClicked'");
        viewWebAuthentication = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_cache, "method 'onViewClicked'");
        viewTvClearCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_account, "method 'onViewClicked'");
        viewTvClearAccount = view;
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
        SettingAct target = this.target;
        // A second unbind fails here with IllegalStateException instead of clearing views that
        // were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvPhone = null;
        target.tvWx = null;
        target.tvPhoneBind = null;
        target.tvWxBind = null;
        target.tvQqBind = null;
        target.tvQq = null;
        target.llPush = null;

        // The anonymous listeners hold the activity through target, so removing them stops the
        // views from keeping it reachable; each field is then nulled so this binding lets go of
        // the views.
        viewTvWxBind.setOnClickListener(null);
        viewTvWxBind = null;
        viewTvQqBind.setOnClickListener(null);
        viewTvQqBind = null;
        viewLlPush.setOnClickListener(null);
        viewLlPush = null;
        viewFlPhone.setOnClickListener(null);
        viewFlPhone = null;
        viewTvLogout.setOnClickListener(null);
        viewTvLogout = null;
        viewLlInspect.setOnClickListener(null);
        viewLlInspect = null;
        viewWebAuthentication.setOnClickListener(null);
        viewWebAuthentication = null;
        viewTvClearCache.setOnClickListener(null);
        viewTvClearCache = null;
        viewTvClearAccount.setOnClickListener(null);
        viewTvClearAccount = null;
    }
}
