package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * One opened gift box in a room gift-box message (type 39): the gift won, its value and the opener.
 */
public class GiftBox implements Serializable {
    private String animationUrl;
    private String giftImg;
    private String giftName;
    private int giftNum;
    private int giftPrice;
    private String userImage;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public String getUserImage() {
        return userImage;
    }
}
