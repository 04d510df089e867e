/*
 * Binds RoomUserListAct's five view fields from the source view and attaches a click listener to
 * tv_search that calls the activity's onViewClicked. It fails at once if a required view is
 * missing or of the wrong type. unbind nulls the fields, removes that listener and drops the
 * stored view, and a second unbind throws.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmerel.yousheng.R;

public class RoomUserListAct_ViewBinding implements Unbinder {
    private RoomUserListAct target;

    /**
     * The search view is kept here only so unbind can remove its listener.
     */
    private View view2131297275;

    @UiThread
    public RoomUserListAct_ViewBinding(final RoomUserListAct target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
        target.tvRoomType = Utils.findRequiredViewAsType(source, R.id.tv_room_type, "field 'tvRoomType'", TextView.class);
        target.tvRid = Utils.findRequiredViewAsType(source, R.id.tv_rid, "field 'tvRid'", TextView.class);
        target.et = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'et'", EditText.class);
        // The view is looked up without a type cast, because only its click listener is needed.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        view2131297275 = view;
        // The debouncing listener filters out rapid repeated clicks before forwarding to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomUserListAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind hit the check above instead of
        // touching the released views.
        this.target = null;

        target.tvTitle = null;
        target.root = null;
        target.tvRoomType = null;
        target.tvRid = null;
        target.et = null;

        // Removing the listener stops the released view from calling back into the activity.
        view2131297275.setOnClickListener(null);
        view2131297275 = null;
    }
}
