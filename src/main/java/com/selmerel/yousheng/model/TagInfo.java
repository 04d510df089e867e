package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * The room's tag ("tagInfo" of /room/getRoomInfo).
 */
public class TagInfo implements Serializable {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
