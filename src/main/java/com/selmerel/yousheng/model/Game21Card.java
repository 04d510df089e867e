/*
 * One seat's state in the 21-point card game, deserialized from an element of the mics array in
 * the game JSON.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 21点游戏对象
 */
public class Game21Card implements Serializable {

    /**
     * micLocation : 1
     * userId : 1422
     * pokerNum : 4
     * counts : 0
     * pokers : ,,
     * state : 0
     */

    public int micLocation;
    public String userId;
    public int pokerNum;
    public int counts;
    public String pokers;
    public int state;

}
