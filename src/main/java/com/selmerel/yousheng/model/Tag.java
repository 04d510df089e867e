package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A tag or chip (Gson "tags"): id, name, colour. Music tags carry musicTagId and flag (1 =
 * assigned); the gift panel's tabs carry the gift position range minPos..maxPos; choose is the
 * selection. Negative ids mark entries the screens add themselves.
 */
public class Tag implements Serializable {
    public int id;
    public String tagName;
    public String tagColor;
    public int musicTagId;
    public int flag;
    public int minPos;
    public int maxPos;
    public boolean choose;

    public Tag() {
    }

    public Tag(int id) {
        this.id = id;
    }

    public Tag(String tagName, int id) {
        this.tagName = tagName;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }
}
