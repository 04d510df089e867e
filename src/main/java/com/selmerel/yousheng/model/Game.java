/*
 * Entry of a game list; the constructor sets only type, leaving landscape at its default of 1.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

public class Game implements Serializable {

    public String url;     //跳转URL地址
    public int landscape = 1;  //横竖屏
    public int type;     //列表类型
    public String icon;  //图标
    public int num;  //数量
    public String name; //名称
    public int gameCode; // 游戏房间类型

    public Game(int type) {
      this.type = type;
    }
}
