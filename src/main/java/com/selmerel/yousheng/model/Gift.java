/*
 * Plain data holder. Most fields are private with getters, while imageUrl, itemNum and choose are
 * public and can be written directly. Only giftTagId and choose have setters, so those two are the
 * fields changed after the object is built.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A gift (Gson): id, name, image, animation, price; giftTagId and choose are the gift panel's own state, itemNum the backpack count.
 */
public class Gift implements Serializable {
    private int id;
    private String giftName;
    public String imageUrl;
    private String animationType;
    private String animationUrl;
    private int originalPrice;
    public int itemNum;
    /**
     * numtotal has a getter but no setter, so it keeps the value the object was built with, or
     * zero by default.
     */
    private int numtotal;
    private int giftTagId;
    public boolean choose;

    public int getId() {
        return id;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getAnimationType() {
        return animationType;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getNumtotal() {
        return numtotal;
    }

    public int getGiftTagId() {
        return giftTagId;
    }

    public void setGiftTagId(int giftTagId) {
        this.giftTagId = giftTagId;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
