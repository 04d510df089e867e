/*
 * Binds the views of a FunChatRoomAct layout to its fields and sends clicks on six views to the
 * target's onViewClicked. The constructor looks up each id under source and casts it where the
 * field has a specific type. For every view that gets a click listener, it also keeps its own
 * reference. unbind reverses both steps: it nulls the target's fields, then detaches the listeners
 * through those kept references. It must therefore run once, after construction, on the UI thread.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.view.X5WebView;

public class FunChatRoomAct_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and nulled on the first unbind; a null value marks the bindings as
	 * cleared.
	 */
	private FunChatRoomAct target;

	/**
	 * Held only so unbind can remove click listeners. Apart from this one, which also fills
	 * target.iv_ddz, the target has no field for these clickable views, so these references are
	 * the only way back to them.
	 */
	private View viewIvDdz;
	private View viewIvBack;
	private View viewIvRecvmsg;
	private View viewIvInvate;
	private View viewLlUserCount;
	private View viewIvVoiceType;

	@UiThread
	public FunChatRoomAct_ViewBinding(final FunChatRoomAct target, View source) {
		this.target = target;

		// Reused for each clickable view, because those are first looked up untyped and only then
		// cast or stored.
		View view;
		// Each required lookup fails with an exception naming the quoted field if the id is
		// missing from source or, for the typed form, if the view is of another class.
		target.tvRid = Utils.findRequiredViewAsType(source, R.id.tv_rid, "field 'tvRid'", TextView.class);
		target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvUserCount'", TextView.class);
		target.ivRedpack = Utils.findRequiredViewAsType(source, R.id.iv_redpack, "field 'ivRedpack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
		target.iv_yyl = Utils.findRequiredViewAsType(source, R.id.iv_yyl, "field 'iv_yyl'", ImageView.class);
		// iv_ddz is both a field and a click source, so it is found once untyped, cast into the
		// field, and that same view object receives the listener.
		view = Utils.findRequiredView(source, R.id.iv_ddz, "field 'iv_ddz' and method 'onViewClicked'");
		target.iv_ddz = Utils.castView(view, R.id.iv_ddz, "field 'iv_ddz'", ImageView.class);
		viewIvDdz = view;
		// ButterKnife's debouncing listener drops a click that follows another too soon, so rapid
		// taps reach onViewClicked only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvRecvNum = Utils.findRequiredViewAsType(source, R.id.tv_recv_num, "field 'tvRecvNum'", TextView.class);
		target.web_yyl = Utils.findRequiredViewAsType(source, R.id.web_yyl, "field 'web_yyl'", X5WebView.class);
		target.web_game = Utils.findRequiredViewAsType(source, R.id.web_game, "field 'web_game'", X5WebView.class);
		target.web_ddz = Utils.findRequiredViewAsType(source, R.id.web_ddz, "field 'web_ddz'", X5WebView.class);
		target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
		target.iconZadan = Utils.findRequiredViewAsType(source, R.id.icon_zadan, "field 'iconZadan'", ImageView.class);
		target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
		target.ll_mic = Utils.findRequiredViewAsType(source, R.id.ll_mic, "field 'll_mic'", LinearLayout.class);
		// These three are bound as plain View, so no cast is made and any view class at these ids
		// fits.
		target.ll_num_control = Utils.findRequiredView(source, R.id.ll_num_control, "field 'll_num_control'");
		target.view_num_start = Utils.findRequiredView(source, R.id.view_num_start, "field 'view_num_start'");
		target.fl_num_bg = Utils.findRequiredView(source, R.id.fl_num_bg, "field 'fl_num_bg'");
		target.iv_num_exit = Utils.findRequiredViewAsType(source, R.id.iv_num_exit, "field 'iv_num_exit'", ImageView.class);
		// The cast follows the field's declared type, so the layout view at tv_num_close must be
		// an ImageView.
		target.tv_num_close = Utils.findRequiredViewAsType(source, R.id.tv_num_close, "field 'tv_num_close'", ImageView.class);
		target.iv_num_open = Utils.findRequiredViewAsType(source, R.id.iv_num_open, "field 'iv_num_open'", ImageView.class);
		target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
		// Field name and id differ here and in the next three lines, e.g. viewTop is read from
		// iv_room_top and ivSetting from iv_right_setting.
		target.viewTop = Utils.findRequiredViewAsType(source, R.id.iv_room_top, "field 'viewTop'", ImageView.class);
		target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_right_setting, "field 'ivSetting'", ImageView.class);
		target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_right_like, "field 'ivLike'", ImageView.class);
		target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_right_share, "field 'ivShare'", ImageView.class);
		target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
		target.tvRoomType = Utils.findRequiredViewAsType(source, R.id.tv_room_type, "field 'tvRoomType'", TextView.class);
		// These five views have no field on the target and only forward clicks, so the reference
		// stored here is all that ties them to this binding.
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
		viewIvBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_recvmsg, "method 'onViewClicked'");
		viewIvRecvmsg = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_invate, "method 'onViewClicked'");
		viewIvInvate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_user_count, "method 'onViewClicked'");
		viewLlUserCount = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_voice_type, "method 'onViewClicked'");
		viewIvVoiceType = view;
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
		// Clearing this.target before anything else makes any second call throw instead of
		// touching the already nulled fields again.
		FunChatRoomAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Nulling the fields drops the target's references to the layout views once the binding
		// ends.
		target.tvRid = null;
		target.tvUserCount = null;
		target.ivRedpack = null;
		target.tvTitle = null;
		target.ivLock = null;
		target.iv_yyl = null;
		target.iv_ddz = null;
		target.tvRecvNum = null;
		target.web_yyl = null;
		target.web_game = null;
		target.web_ddz = null;
		target.iv_bg = null;
		target.iconZadan = null;
		target.ll = null;
		target.ll_mic = null;
		target.ll_num_control = null;
		target.view_num_start = null;
		target.fl_num_bg = null;
		target.iv_num_exit = null;
		target.tv_num_close = null;
		target.iv_num_open = null;
		target.ivMsg = null;
		target.viewTop = null;
		target.ivSetting = null;
		target.ivLike = null;
		target.ivShare = null;
		target.tvHot = null;
		target.tvRoomType = null;

		// Removing the listeners drops the anonymous classes' captured target, so the views no
		// longer reach the activity; the kept view references are then released too.
		viewIvDdz.setOnClickListener(null);
		viewIvDdz = null;
		viewIvBack.setOnClickListener(null);
		viewIvBack = null;
		viewIvRecvmsg.setOnClickListener(null);
		viewIvRecvmsg = null;
		viewIvInvate.setOnClickListener(null);
		viewIvInvate = null;
		viewLlUserCount.setOnClickListener(null);
		viewLlUserCount = null;
		viewIvVoiceType.setOnClickListener(null);
		viewIvVoiceType = null;
	}
}
