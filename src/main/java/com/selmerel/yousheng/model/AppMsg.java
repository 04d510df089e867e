/*
 * Serializable payload of an app-wide broadcast message; type holds one of the codes 10001 to
 * 10006 declared here, and the remaining fields carry sender, text and gift details.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

public class AppMsg implements Serializable {

    public static final int HORN = 10001;      // 喇叭
    public static final int GIFT = 10002;      // 礼物
    public static final int REDPACK = 10003;   // 红包
    public static final int GAME = 10004;      // 游戏
    public static final int INDIIANA = 10005;  // 夺宝
    public static final int DTOTO = 10006;

    public String uid;
    public String name;
    public String msg;
    public String imgUrl;
    public int type;
    public int rid;
    public String giftName;
    public String giftUrl;
    public String giftNum;
    public String levelUrl;
    public int hornLength; //公告规定长度
    public int hornAmount;   //消费红钻
    public int sex;

}
