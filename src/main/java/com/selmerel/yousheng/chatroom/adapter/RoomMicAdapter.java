/*
 * Binds microphone seats of a room. Each seat shows the occupant's name, an avatar only while
 * online, mute and admin badges, a level badge, a stopped or normal mic icon at the bottom, and an
 * animated wave while speaking.
 */
package com.selmerel.yousheng.chatroom.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.model.RoomMic;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.view.WaveView;

public class RoomMicAdapter extends BaseQuickAdapter<RoomMic, BaseViewHolder> {

    /**
     * Holds nine drawable ids, ic_random1 through ic_random9 in order, so indices 0 to 8 each map
     * to one icon.
     */
    public static Integer[] randomIcons = {
            R.drawable.ic_random1,
            R.drawable.ic_random2,
            R.drawable.ic_random3,
            R.drawable.ic_random4,
            R.drawable.ic_random5,
            R.drawable.ic_random6,
            R.drawable.ic_random7,
            R.drawable.ic_random8,
            R.drawable.ic_random9};

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, RoomMic roomMic) {
        baseViewHolder.setText(R.id.tv_name, roomMic.getNickname());
        baseViewHolder.setVisible(R.id.iv_head, roomMic.onLine());
        baseViewHolder.setVisible(R.id.iv_close_mic,roomMic.isMute());
        baseViewHolder.setVisible(R.id.iv_admin,roomMic.isAdmin());
        ImageLoader.getInstance().loadCircleWithFallback(roomMic.getPortraitAddress(), (ImageView) baseViewHolder.getView(R.id.iv_head), ImageLoader.getSexPlaceholder(roomMic.sex));
        ImageLoader.getInstance().loadAuto(roomMic.levelUrl, (ImageView) baseViewHolder.getView(R.id.iv_level));
        baseViewHolder.setImageResource(R.id.iv_bottom, roomMic.isStop() ? R.drawable.ic_mic_stop :R.drawable.ic_mic_nor);
        WaveView waveView = baseViewHolder.getView(R.id.waveView);
        // While speaking, the wave view is made visible and started. Otherwise it is set to GONE,
        // which also removes its space from the layout.
        if(roomMic.speak) {
            waveView.setVisibility(View.VISIBLE);
            waveView.start();
        } else {
            waveView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes 0 as the layout id. Because the constructor is protected, it can be called only from
     * subclasses or from this package.
     */
    protected RoomMicAdapter() {
        super(0);
    }
}
