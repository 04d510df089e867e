/*
 * Looks up the tab strip and pager of a GiftListAct layout by id and writes them into its fields.
 * unbind nulls them again and throws if called a second time.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class GiftListAct_ViewBinding implements Unbinder {
	private GiftListAct target;

	@UiThread
	public GiftListAct_ViewBinding(GiftListAct target, View source) {
		this.target = target;

		// Both lookups fail with an exception naming the field if the id is missing or the view
		// has another class.
		target.stabLine = Utils.findRequiredViewAsType(source, R.id.stab_line, "field 'stabLine'", SlidingTabLayout.class);
		target.vpLine = Utils.findRequiredViewAsType(source, R.id.vp_line, "field 'vpLine'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GiftListAct target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first is what makes a repeat unbind throw above.
		this.target = null;

		target.stabLine = null;
		target.vpLine = null;
	}
}
