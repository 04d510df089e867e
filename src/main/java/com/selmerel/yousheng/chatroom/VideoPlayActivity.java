/*
 * Plays one video full screen. The URL, title and thumbnail URL come from Intent extras, and the
 * JzvdStd player is set up and started in onCreate. Back presses and pauses defer to static calls
 * on e. Playback is set up only when a non-empty URL arrives; otherwise the player shows with no
 * source.
 */
package com.selmerel.yousheng.chatroom;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;
import cn.jzvd.Jzvd;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;
import com.selmerel.yousheng.utils.ImageLoader;
import com.selmerel.yousheng.utils.VideoPlayer;
import com.selmerel.yousheng.utils.ToastUtils;

public class VideoPlayActivity extends RoomNoticeAct {
    @BindView(R.id.jz_video)
    JzvdStd jzvdStd;
    String videoUrl = "";
    String videoTitle = "";
    String thumbUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested and the window flags set before setContentView, since a
        // window feature request must come before the content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//转成半透明
        setContentView(R.layout.act_video_play);
        ButterKnife.bind(this);
        // getStringExtra returns null for a missing extra, replacing the "" defaults, so the
        // isEmpty check below covers both null and empty.
        videoUrl = getIntent().getStringExtra("video_url");
        videoTitle = getIntent().getStringExtra("video_title");
        thumbUrl = getIntent().getStringExtra("video_thumb_url");
        jzvdStd.fullscreenButton.setVisibility(View.GONE);
        jzvdStd.backButton.setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        JzvdStd.setVideoImageDisplayType(1);
        JzvdStd.FULLSCREEN_ORIENTATION = 7;
        if (!TextUtils.isEmpty(videoUrl)) {
            // Gets an empty title and VideoPlayer as its player class. The rounded thumbnail is
            // loaded into jzvdStd.ai before o() is called.
            Jzvd.setMediaInterface(new VideoPlayer());
            jzvdStd.setUp(videoUrl, "", 0);
            ImageLoader.getInstance().loadRoundedNoError(thumbUrl,jzvdStd.thumbImageView, ToastUtils.getDimensionPixels(R.dimen.size_px_32_w750));
            jzvdStd.startVideo();
        }
    }


    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the press is consumed and the activity stays open; otherwise
        // normal back handling closes it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, after the base class has handled onPause.
        Jzvd.releaseAllVideos();
    }


}
