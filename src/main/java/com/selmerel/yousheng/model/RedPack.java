/*
 * Access is mixed: id, sender id, amounts and description are private with getters only, while the
 * counts, sender profile fields, state and createTime are public and can be read or changed
 * directly.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A red packet (Gson, "redpacket" and red-packet list rows): amounts, counts, text, sender and state (1/2/3).
 */
public class RedPack implements Serializable {
    private int id;
    private String userId;
    private int amount;
    private int grabAmount;
    public int redpacketNum;
    /**
     * redpacketNum and grabNum are both public fields and have getters, so either way reads the
     * same value.
     */
    public int grabNum;
    private String redpacketDesc;
    public String nickname;
    public String portraitAddress;
    public int sex;
    public int state;
    public String createTime;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getAmount() {
        return amount;
    }

    public int getGrabAmount() {
        return grabAmount;
    }

    public int getRedpacketNum() {
        return redpacketNum;
    }

    public int getGrabNum() {
        return grabNum;
    }

    public String getRedpacketDesc() {
        return redpacketDesc;
    }
}
