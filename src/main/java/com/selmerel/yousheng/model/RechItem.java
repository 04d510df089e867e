package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * A recharge package (/recharge/getRechargeConf "conf"): diamonds, price in yuan, bonus gold and horns, tag; choose is the selection.
 */
public class RechItem implements Serializable {
    private int id;
    private int rechargeNum;
    private double rechargeRmb;
    private int hornNum;
    public int goldNum;
    private String tagName;
    private String tagColour;
    public boolean choose;

    public int getId() {
        return id;
    }

    public int getRechargeNum() {
        return rechargeNum;
    }

    public double getRechargeRmb() {
        return rechargeRmb;
    }

    public int getHornNum() {
        return hornNum;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagColour() {
        return tagColour;
    }
}
