/*
 * Holds the signed-in user's account balances (diamonds, horns, coins) in one process-wide static
 * instance. update swaps that instance only for a non-null argument, and get lazily creates an
 * empty Account, so get never returns null and, before any update, every field is 0 or null.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/***
 * 全局当前用户账户信息
 */
public class Account implements Serializable {

    private static Account mAccount;

    public static void update(Account account) {
        if (account != null) {
            mAccount = account;
        }
    }

    public static Account get() {
        if (mAccount == null) {
            mAccount = new Account();
        }
        return mAccount;
    }

    private int id;
    private String userId;
    private double blackDiamond;  //黑钻石数
    private double blueDiamond;   //蓝钻石数
    private int hornNumber;

    public String blackDiamondShow,blueDiamondShow,goldCoin;
    public String grabAmountTotal;
    public int isRedpacketShow;
    public int hornPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getBlackDiamond() {
        return blackDiamond;
    }

    public void setBlackDiamond(double blackDiamond) {
        this.blackDiamond = blackDiamond;
    }

    /**
     * Returns the blue diamond count truncated toward zero as an int, e.g. 12.9 gives 12; the 0
     * branch and the cast give the same result for 0.
     */
    public int getBlueDiamond() {
        return (int) (blueDiamond == 0 ? 0 : blueDiamond);
    }

    public void setBlueDiamond(double blueDiamond) {
        this.blueDiamond = blueDiamond;
    }

    public int getHornNumber() {
        return hornNumber;
    }

    public void setHornNumber(int hornNumber) {
        this.hornNumber = hornNumber;
    }

}
