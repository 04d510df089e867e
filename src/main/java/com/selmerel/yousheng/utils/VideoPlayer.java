/*
 * The media engine VideoPlayActivity gives the JZ video player (Jzvd.setMediaInterface): the
 * library's android.media.MediaPlayer engine, JZMediaSystem, plays the video.
 */
package com.selmerel.yousheng.utils;

import cn.jzvd.JZMediaSystem;

public class VideoPlayer extends JZMediaSystem {
}
