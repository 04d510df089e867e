/*
 * Binds the sex rows and the year text of an InitUserAct layout to its fields. Clicks on them and
 * on the confirm view go to onViewClicked. Each clickable view is kept in a private field, so
 * unbind can remove its listener after nulling the target's fields. A second unbind throws because
 * target is already null.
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

public class InitUserAct_ViewBinding implements Unbinder {
	private InitUserAct target;

	/**
	 * One reference per clickable view; viewTvConfirm is the only record of the confirm view,
	 * since the target has no field for it.
	 */
	private View viewLlMan;
	private View viewLlWuman;
	private View viewTvYear;
	private View viewTvConfirm;

	@UiThread
	public InitUserAct_ViewBinding(final InitUserAct target, View source) {
		this.target = target;

		View view;
		// Found untyped first, so the same object is cast into llMan and given the listener;
		// llWuman and tvYear follow the same pattern.
		view = Utils.findRequiredView(source, R.id.ll_man, "field 'llMan' and method 'onViewClicked'");
		target.llMan = Utils.castView(view, R.id.ll_man, "field 'llMan'", LinearLayout.class);
		viewLlMan = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_wuman, "field 'llWuman' and method 'onViewClicked'");
		target.llWuman = Utils.castView(view, R.id.ll_wuman, "field 'llWuman'", LinearLayout.class);
		viewLlWuman = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_year, "field 'tvYear' and method 'onViewClicked'");
		target.tvYear = Utils.castView(view, R.id.tv_year, "field 'tvYear'", TextView.class);
		viewTvYear = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// tv_confirm gets only a listener and no field, and its view is held in viewTvConfirm for
		// unbind.
		view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
		viewTvConfirm = view;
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
		InitUserAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the field resets is what makes any repeat call fail at the check
		// above.
		this.target = null;

		// Only three target fields exist to clear, because the confirm view never had one.
		target.llMan = null;
		target.llWuman = null;
		target.tvYear = null;

		// Detaches all four listeners, which drops the captured target from the views, then
		// releases the kept references.
		viewLlMan.setOnClickListener(null);
		viewLlMan = null;
		viewLlWuman.setOnClickListener(null);
		viewLlWuman = null;
		viewTvYear.setOnClickListener(null);
		viewTvYear = null;
		viewTvConfirm.setOnClickListener(null);
		viewTvConfirm = null;
	}
}
