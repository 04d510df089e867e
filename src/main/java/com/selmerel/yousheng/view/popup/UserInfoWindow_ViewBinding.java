/*
 * Connects a UserInfoWindow to its layout. The constructor looks up each view by id under source,
 * checks its type and stores it in the window's fields, then wires clickable views to the window's
 * single onViewClicked handler. Clickable views are also kept in private fields so unbind can
 * detach their listeners. unbind clears the window's view fields and these references, and it
 * works only once per binding.
 */
package com.selmerel.yousheng.view.popup;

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

public class UserInfoWindow_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the binding has already been
     * cleared.
     */
    private UserInfoWindow target;

    /**
     * One reference per clickable view, kept only so unbind can remove its listener.
     */
    private View viewTvId;
    private View viewTvFollow;
    private View viewIvHead;
    private View viewTvReport;
    private View viewTvGift;
    private View viewBtEliminateCharm;
    private View viewTvChat;
    private View viewTvRoomOut;
    private View viewTvMicOut;
    private View viewTvMicClose;
    private View viewTvMicMute;
    private View viewTvUserInfo;
    private View viewTvTo;

    /**
     * Must run on the main thread, since it reads views and sets their listeners.
     */
    @UiThread
    public UserInfoWindow_ViewBinding(UserInfoWindow target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception that quotes the given description when the id
        // is missing under source or the view has another type.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Reused for each clickable view: the view is found, then cast and assigned, then given a
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_id, "field 'tvId' and method 'onViewClicked'");
        // castView checks the type of the view already found, so the same instance is both stored
        // in the window and given a listener.
        target.tvId = Utils.castView(view, R.id.tv_id, "field 'tvId'", TextView.class);
        viewTvId = view;
        // DebouncingOnClickListener forwards to doClick but drops clicks that arrive before its
        // posted re-enable has run. Its enabled flag is shared by all such listeners, so a quick
        // second tap on any bound view is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound view reports to this one handler, which has to tell views apart by
                // their id.
                target.onViewClicked(v);
            }
        });
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_follow, "field 'tvFollow' and method 'onViewClicked'");
        target.tvFollow = Utils.castView(view, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        viewTvFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Non-clickable views are only looked up and assigned; unbind just nulls their fields.
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
        viewIvHead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvStarPos = Utils.findRequiredViewAsType(source, R.id.tv_star_pos, "field 'tvStarPos'", TextView.class);
        target.tvSigntext = Utils.findRequiredViewAsType(source, R.id.tv_signtext, "field 'tvSigntext'", TextView.class);
        target.llDoing = Utils.findRequiredViewAsType(source, R.id.ll_doing, "field 'llDoing'", LinearLayout.class);
        target.llAgeBg = Utils.findRequiredViewAsType(source, R.id.ll_age_bg, "field 'llAgeBg'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'onViewClicked'");
        target.tvReport = Utils.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
        viewTvReport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The gift button follows the same pattern; its window field is named tv_gift.
        view = Utils.findRequiredView(source, R.id.tv_gift, "field 'tv_gift' and method 'onViewClicked'");
        target.tv_gift = Utils.castView(view, R.id.tv_gift, "field 'tv_gift'", TextView.class);
        viewTvGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivIconLevel = Utils.findRequiredViewAsType(source, R.id.tv_icon_level, "field 'ivIconLevel'", ImageView.class);
        target.tvLevelName = Utils.findRequiredViewAsType(source, R.id.tv_level_name, "field 'tvLevelName'", TextView.class);
        target.ll_level_content = Utils.findRequiredViewAsType(source, R.id.ll_level_content, "field 'll_level_content'", LinearLayout.class);
        // bt_eliminate_charm is bound as a TextView.
        view = Utils.findRequiredView(source, R.id.bt_eliminate_charm, "field 'bt_eliminate_charm' and method 'onViewClicked'");
        target.bt_eliminate_charm = Utils.castView(view, R.id.bt_eliminate_charm, "field 'bt_eliminate_charm'", TextView.class);
        viewBtEliminateCharm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on the views are click-only: the window has no field for them, so only the
        // listener and the private reference are set.
        view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onViewClicked'");
        viewTvChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_room_out, "method 'onViewClicked'");
        viewTvRoomOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mic_out, "method 'onViewClicked'");
        viewTvMicOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mic_close, "method 'onViewClicked'");
        viewTvMicClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_mic_mute, "method 'onViewClicked'");
        viewTvMicMute = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_info, "method 'onViewClicked'");
        viewTvUserInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last binding. By now the constructor has set 18 window fields and 13 click
        // listeners.
        view = Utils.findRequiredView(source, R.id.tv_to, "method 'onViewClicked'");
        viewTvTo = view;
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
        // Copied to a local so the window's fields can still be cleared after the field itself is
        // nulled.
        UserInfoWindow target = this.target;
        // A second call throws because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the window's references to layout views, so any access to them after unbind sees
        // null.
        target.tvName = null;
        target.tvId = null;
        target.ivSex = null;
        target.tvFollow = null;
        target.llBottom = null;
        target.ivHead = null;
        target.ivLevel = null;
        target.tvAge = null;
        target.tvStarPos = null;
        target.tvSigntext = null;
        target.llDoing = null;
        target.llAgeBg = null;
        target.tvReport = null;
        target.tv_gift = null;
        target.ivIconLevel = null;
        target.tvLevelName = null;
        target.ll_level_content = null;
        target.bt_eliminate_charm = null;

        // Each listener captures the window, so it is removed before the private view reference is
        // dropped.
        viewTvId.setOnClickListener(null);
        viewTvId = null;
        viewTvFollow.setOnClickListener(null);
        viewTvFollow = null;
        viewIvHead.setOnClickListener(null);
        viewIvHead = null;
        viewTvReport.setOnClickListener(null);
        viewTvReport = null;
        viewTvGift.setOnClickListener(null);
        viewTvGift = null;
        viewBtEliminateCharm.setOnClickListener(null);
        viewBtEliminateCharm = null;
        viewTvChat.setOnClickListener(null);
        viewTvChat = null;
        viewTvRoomOut.setOnClickListener(null);
        viewTvRoomOut = null;
        viewTvMicOut.setOnClickListener(null);
        viewTvMicOut = null;
        viewTvMicClose.setOnClickListener(null);
        viewTvMicClose = null;
        viewTvMicMute.setOnClickListener(null);
        viewTvMicMute = null;
        viewTvUserInfo.setOnClickListener(null);
        viewTvUserInfo = null;
        // After this, none of the 13 views calls onViewClicked.
        viewTvTo.setOnClickListener(null);
        viewTvTo = null;
    }
}
