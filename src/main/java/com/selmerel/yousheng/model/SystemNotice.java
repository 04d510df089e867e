/*
 * A read-only notice with three private fields and getters only; showTime is a long that is
 * returned as is, for the screen to turn into a date.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A system notice (/notice/getSystemNoticeList): title, content, time shown.
 */
public class SystemNotice implements Serializable {
    private String title;
    private String content;
    private long showTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getShowTime() {
        return showTime;
    }
}
