/*
 * Binds the three text views and three row containers of a HelpAct layout. Clicks on each row go
 * to onViewClicked, which tells the rows apart by view id. The constructor keeps its own reference
 * to each clickable row, so unbind can detach the listeners after it has nulled the target's
 * fields. A second call to unbind throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class HelpAct_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; unbind checks it to refuse a repeat call.
	 */
	private HelpAct target;

	/**
	 * Kept apart from the target's fields so the listeners can still be removed after those fields
	 * are nulled.
	 */
	private View viewVgQq;
	private View viewVgEmail;
	private View viewVgPhone;

	@UiThread
	public HelpAct_ViewBinding(final HelpAct target, View source) {
		this.target = target;

		View view;
		target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
		// Each row is found once untyped and cast into its FrameLayout field, and that same view
		// receives the debounced listener, so the field and the click source are one object.
		view = Utils.findRequiredView(source, R.id.vg_qq, "field 'vgQq' and method 'onViewClicked'");
		target.vgQq = Utils.castView(view, R.id.vg_qq, "field 'vgQq'", FrameLayout.class);
		viewVgQq = view;
		// The listener passes the clicked view on unchanged; onViewClicked switches on its id to
		// pick which setting value to copy.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
		view = Utils.findRequiredView(source, R.id.vg_email, "field 'vgEmail' and method 'onViewClicked'");
		target.vgEmail = Utils.castView(view, R.id.vg_email, "field 'vgEmail'", FrameLayout.class);
		viewVgEmail = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
		view = Utils.findRequiredView(source, R.id.vg_phone, "field 'vgPhone' and method 'onViewClicked'");
		target.vgPhone = Utils.castView(view, R.id.vg_phone, "field 'vgPhone'", FrameLayout.class);
		viewVgPhone = view;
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
		HelpAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first makes a second unbind throw at the check above.
		this.target = null;

		target.tvQq = null;
		target.vgQq = null;
		target.tvEmail = null;
		target.vgEmail = null;
		target.tvPhone = null;
		target.vgPhone = null;

		// Listeners are removed last, through the kept references, because the target's matching
		// fields were already cleared above.
		viewVgQq.setOnClickListener(null);
		viewVgQq = null;
		viewVgEmail.setOnClickListener(null);
		viewVgEmail = null;
		viewVgPhone.setOnClickListener(null);
		viewVgPhone = null;
	}
}
