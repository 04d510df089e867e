/*
 * Describes one music track or sound effect, combining catalog fields with client-side flags for
 * download, selection, volume and playback.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 音乐
 */

public class Music implements Serializable, Cloneable {

    /**
     * createUser : 0
     * musicId : 1
     * author : 嗨翻全场
     * name : 友声音效09
     */

    public String createUser;
    public int musicId;
    public String author;
    public String name;
    public String url;
    public int userMusicId;

    public int state;//声音 下载状态
    public boolean down;
    public boolean choose;

    public int press;//音效分贝 0-9
    public boolean play;//是否正在播放
    public boolean onDown;//下载中 进度条

    /**
     * Copies only the catalog fields; createUser, state and every UI flag keep their defaults, so
     * the copy starts unchosen, not playing and not downloading.
     */
    public Music getNew(){
        Music music = new Music();
        music.author = author;
        music.name  = name;
        music.url  = url;
        music.musicId = musicId;
        music.userMusicId = userMusicId;
        return music;
    }
}
