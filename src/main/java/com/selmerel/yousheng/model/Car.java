/*
 * Plain serializable data for one vehicle: thumbnail URL, image URL, name and count.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

 /* 座驾
 * **/
public class Car implements Serializable {
    public String thumbnailUrl;
    public String carUrl;
    public String carName;
    public int carNumber;
}
