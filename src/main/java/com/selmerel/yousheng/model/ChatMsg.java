package com.selmerel.yousheng.model;

import java.io.Serializable;

/***
 * 房间信息消息
 */
public class ChatMsg implements Serializable {

    public static final int TYPE_GIFT = 1;       //礼物
    public static final int TYPE_REDPACK = 2;    //红包
    public static final int TYPE_JOIN_ROOM = 3;  //入场

    public int chatType;  //消息类型：1 礼物、2 红包、3 入场
    public int rid;  //房间号
    public String redpackAbout;  //红包相关信息
    public int redpackId;    //红包主键
    public String giftImg;    //礼物图片
    public String roomName;  //房间名称
    public int num;  //礼物数量
    public String roomUrl;  //房间大图
}
