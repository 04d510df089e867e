/*
 * A read-only record: every field is private with a getter and no setter, so a row keeps the
 * values it was created with.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A row of the sent/received gift records (/gift/getGiftTransForPage).
 */
public class GiftListBean implements Serializable {
    private String nickname;
    private String portraitAddress;
    private String imageUrl;
    private int amount;
    private int num;
    /**
     * createTime stays the raw text it arrived as; nothing here parses or formats it.
     */
    private String createTime;

    public String getNickname() {
        return nickname;
    }

    public String getPortraitAddress() {
        return portraitAddress;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAmount() {
        return amount;
    }

    public int getNum() {
        return num;
    }

    public String getCreateTime() {
        return createTime;
    }
}
