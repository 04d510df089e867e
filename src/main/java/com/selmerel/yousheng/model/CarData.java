/*
 * CarData and CarGroup only wrap CarInfo and have no fields of their own, so each car's data lives
 * in CarInfo's three strings, read through getters with no setters.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A user's garage; CarGroup.CarInfo is one car of "cars" (/user/getUserCarByUserId).
 */
public class CarData implements Serializable {

    public static class CarGroup implements Serializable {

        public static class CarInfo implements Serializable {
            /**
             * imgType is returned exactly as received; nothing here interprets its value.
             */
            private String imgType;
            private String imgUrl;
            private String name;

            public String getImgType() {
                return imgType;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getName() {
                return name;
            }
        }
    }
}
