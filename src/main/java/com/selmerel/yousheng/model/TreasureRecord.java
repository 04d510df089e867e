/*
 * TreasureRecord and DataBean have no fields and only wrap ListBean; each ListBean exposes seven
 * strings through getters with no setters.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * Treasure-box draw records (/game/getGameRecordList); DataBean.ListBean is one row: who, which
 * game, the gift won, its value and when.
 */
public class TreasureRecord implements Serializable {

    public static class DataBean implements Serializable {

        public static class ListBean implements Serializable {
            private String nickname;
            private String portraitAddress;
            private String gameName;
            private String giftName;
            /**
             * giftPrice is a String here, unlike the int giftPrice in GiftBox, so any arithmetic
             * on it needs parsing first.
             */
            private String giftPrice;
            private String giftUrl;
            /**
             * createTime, like every field here, is kept as text.
             */
            private String createTime;

            public String getNickname() {
                return nickname;
            }

            public String getPortraitAddress() {
                return portraitAddress;
            }

            public String getGameName() {
                return gameName;
            }

            public String getGiftName() {
                return giftName;
            }

            public String getGiftPrice() {
                return giftPrice;
            }

            public String getGiftUrl() {
                return giftUrl;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
