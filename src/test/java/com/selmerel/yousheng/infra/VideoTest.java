package com.selmerel.yousheng.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.selmerel.yousheng.R;
import com.selmerel.yousheng.TestBaseApplication;
import com.selmerel.yousheng.chatroom.VideoPlayActivity;
import com.selmerel.yousheng.utils.VideoPlayer;
import com.selmerel.yousheng.utils.VideoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/** A video URL plays full screen in VideoPlayActivity (by its Intent) and through VideoUtils. */
public class VideoTest extends InfraTestBase {

    @Test
    public void videoPlaysFullScreenWithTheAppsPlayer() {
        String url = TestBaseApplication.serverUrl() + "/cos/moment/clip.mp4";
        VideoPlayActivity screen = phone.launch(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                        .putExtra("video_url", url).putExtra("video_title", "clip"));

        JzvdStd player = screen.findViewById(R.id.jz_video);
        assertEquals(url, player.getCurrentUrl());
        // Either state passes, because whether playback has begun depends on timing; the message
        // carries the actual state on failure.
        assertTrue("state " + player.currentState, player.currentState == Jzvd.CURRENT_STATE_PREPARING
                || player.currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertTrue(JZMediaManager.instance().jzMediaInterface instanceof VideoPlayer);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        VideoUtils.playVideo(url);
        // The next started activity must be the one playVideo just requested.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertEquals("video/*", view.getType());
    }
}
