/*
 * Spins a bound disc view with an endless 4-second linear rotation. The rotation starts on bind
 * only when mode is 1. closeWindow stops the music, clears the track data and cancels the spin.
 * dismiss forces the music volume to 0 when the "room_mute" preference is true.
 */
package com.selmerel.yousheng.view.popup;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmerel.yousheng.model.MusicInfo;
import com.selmerel.yousheng.net.RTCManager;
import com.selmerel.yousheng.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐唱片
 */
public class MusicDiscPopup extends BasePopupWindow {
    private View discView;
    private ObjectAnimator rotateAnimator;
    private int mode;
    private BaseQuickAdapter<MusicInfo, BaseViewHolder> musicAdapter;
    private ArrayList<List<MusicInfo>> musicList;

    public void bind(View discView) {
        this.discView = discView;
        // Given a single target value, the animator turns from the view's current rotation up to
        // 360 degrees on each repeat.
        rotateAnimator = ObjectAnimator.ofFloat(this.discView, "rotation", 360f);
        rotateAnimator.setDuration(4000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        if (mode == 1) {
            startSpin();
        }
    }

    private void startSpin() {
        rotateAnimator.start();
    }

    private void pauseSpin() {
        rotateAnimator.pause();
    }

    @Override
    public void closeWindow() {
        discView.clearAnimation();
        if (musicAdapter != null) {
            musicAdapter.getData().clear();
        }
        RTCManager.getInstance().stopMusic();//停止音乐
        // The animator is paused and then cancelled, after the view's own animation is cleared.
        pauseSpin();
        rotateAnimator.cancel();
        if (musicList != null) {
            musicList.clear();
        }
        super.closeWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (PrefsManager.getInstance().getBoolean("room_mute", false)) {
            RTCManager.getInstance().applyMusicVolume(0);
        }
    }

    /**
     * Built with a null activity.
     */
    protected MusicDiscPopup() {
        super(null);
    }

}
