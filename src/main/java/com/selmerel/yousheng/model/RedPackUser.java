/*
 * All fields except sex are private with getters only; sex is a public int read directly and has
 * no getter.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * One grab of a red packet ("records"): who, how much, when, tag.
 */
public class RedPackUser implements Serializable {
    private String nickname;
    private String portraitAddress;
    public int sex;
    private int amount;
    /**
     * createTime is kept as the raw string received.
     */
    private String createTime;
    private String tagName;

    public String getNickname() {
        return nickname;
    }

    public String getPortraitAddress() {
        return portraitAddress;
    }

    public int getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTagName() {
        return tagName;
    }
}
