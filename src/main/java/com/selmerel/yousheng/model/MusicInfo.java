package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A local media file read from MediaStore: id, title, path (url), duration in ms, size in bytes.
 */
public class MusicInfo implements Serializable {
    private long id;
    private String title;
    public String url;
    public long duration;
    private long size;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
