/*
 * Binds MusicAct's layout views into its fields and routes seven controls to its one onViewClicked
 * handler, then undoes all of it in unbind. The constructor looks up each view by id and fails
 * with the quoted description if a view is missing or has the wrong type. Clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after the target's fields
 * are cleared. The binding must be built after the layout is set, on the UI thread, and released
 * only once.
 */
package com.selmerel.yousheng.chatroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.selmerel.yousheng.R;

public class MusicAct_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the binding has already been
     * released.
     */
    private MusicAct target;

    /**
     * These View references exist only so unbind can remove listeners. The target's fields are
     * nulled first, and iv_last and iv_next have no target field at all.
     */
    private View llTagTextView;
    private View ivVoiceView;
    private View ivPauseView;
    private View ivTypeView;
    private View ivVoiceBgView;
    private View ivLastView;
    private View ivNextView;

    @UiThread
    public MusicAct_ViewBinding(final MusicAct target, View source) {
        this.target = target;

        target.stabMusic = Utils.findRequiredViewAsType(source, R.id.stab_music, "field 'stabMusic'", SlidingTabLayout.class);
        target.etMusic = Utils.findRequiredViewAsType(source, R.id.et_music, "field 'etMusic'", EditText.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.llTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'llTag'", FrameLayout.class);
        target.vpMusic = Utils.findRequiredViewAsType(source, R.id.vp_music, "field 'vpMusic'", ViewPager.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSinger = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'tvSinger'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        // A view that is both a field and a click source is found once, cast to the field's type,
        // kept for unbind, and then given a listener. Its description string names both uses so
        // that a lookup failure says which one broke.
        View view = Utils.findRequiredView(source, R.id.ll_tag_text, "field 'llTagText' and method 'onViewClicked'");
        target.llTagText = Utils.castView(view, R.id.ll_tag_text, "field 'llTagText'", LinearLayout.class);
        llTagTextView = view;
        // The debouncing listener ignores repeat taps that arrive before the current click's reset
        // runs, so a fast double tap reaches onViewClicked once. All seven controls pass the
        // clicked view to the same handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTagEdit = Utils.findRequiredViewAsType(source, R.id.tv_tag_edit, "field 'tvTagEdit'", TextView.class);
        target.rvTag = Utils.findRequiredViewAsType(source, R.id.rv_tag, "field 'rvTag'", RecyclerView.class);
        target.tvTagOk = Utils.findRequiredViewAsType(source, R.id.tv_tag_ok, "field 'tvTagOk'", TextView.class);
        target.llTagList = Utils.findRequiredViewAsType(source, R.id.ll_tag_list, "field 'llTagList'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
        target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        ivVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.vsb_volume = Utils.findRequiredViewAsType(source, R.id.vsb_volume, "field 'vsb_volume'", SeekBar.class);
        target.tvTimePre = Utils.findRequiredViewAsType(source, R.id.tv_time_pre, "field 'tvTimePre'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_pause, "field 'ivPause' and method 'onViewClicked'");
        target.ivPause = Utils.castView(view, R.id.iv_pause, "field 'ivPause'", ImageView.class);
        ivPauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_type, "field 'ivType' and method 'onViewClicked'");
        target.ivType = Utils.castView(view, R.id.iv_type, "field 'ivType'", ImageView.class);
        ivTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_voice_bg, "field 'iv_voice_bg' and method 'onViewClicked'");
        target.iv_voice_bg = Utils.castView(view, R.id.iv_voice_bg, "field 'iv_voice_bg'", ImageView.class);
        ivVoiceBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llControl = Utils.findRequiredViewAsType(source, R.id.ll_control, "field 'llControl'", LinearLayout.class);
        // iv_last and iv_next are bound for clicks only. No target field receives them, so
        // ivLastView and ivNextView are the only handles unbind has for them.
        view = Utils.findRequiredView(source, R.id.iv_last, "method 'onViewClicked'");
        ivLastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
        ivNextView = view;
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
        MusicAct target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while target lives on. The target must not
        // use these fields after unbind.
        target.stabMusic = null;
        target.etMusic = null;
        target.tvTag = null;
        target.llTag = null;
        target.vpMusic = null;
        target.tvName = null;
        target.tvSinger = null;
        target.seekbar = null;
        target.llTagText = null;
        target.tvTagEdit = null;
        target.rvTag = null;
        target.tvTagOk = null;
        target.llTagList = null;
        target.ivVoice = null;
        target.vsb_volume = null;
        target.tvTimePre = null;
        target.tvTime = null;
        target.ivPause = null;
        target.ivType = null;
        target.tvType = null;
        target.iv_voice_bg = null;
        target.llControl = null;

        // Each listener captures target, so clearing it stops the view from keeping target
        // reachable. The local reference is dropped afterwards.
        llTagTextView.setOnClickListener(null);
        llTagTextView = null;
        ivVoiceView.setOnClickListener(null);
        ivVoiceView = null;
        ivPauseView.setOnClickListener(null);
        ivPauseView = null;
        ivTypeView.setOnClickListener(null);
        ivTypeView = null;
        ivVoiceBgView.setOnClickListener(null);
        ivVoiceBgView = null;
        ivLastView.setOnClickListener(null);
        ivLastView = null;
        ivNextView.setOnClickListener(null);
        ivNextView = null;
    }
}
