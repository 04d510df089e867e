package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A room background choice (/room/getBackgroundList): id, thumbnail, type; a blank one stands for the default.
 */
public class RoomBg implements Serializable {
    private int id;
    private String thumbnailUrl;
    private int type;

    public int getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getType() {
        return type;
    }
}
