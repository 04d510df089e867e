/*
 * Account binding settings: public contact fields plus private flags and nicknames for phone,
 * WeChat and QQ binding. Of the public fields, only phoneNumber also has a getter and setter;
 * email and qq can be reached only by direct field access.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 设置
 * <p>
 */

public class Setting implements Serializable {

    /**
     * bindPhone : false
     * bindQq : false
     * bindWx : false
     */

    public String phoneNumber;//手机
    public String email;//邮箱
    public String qq;//QQ
    /**
     * The three bind flags default to false until set, matching the sample values above.
     */
    private boolean bindPhone;//手机
    private boolean bindWx;//微信
    private boolean bindQq;//QQ
    /**
     * The nicknames stay null until set, so a caller that shows them must handle null.
     */
    private String wxNickname;//微信昵称
    private String qqNickname;//QQ昵称


    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isBindWx() {
        return bindWx;
    }

    public void setBindWx(boolean bindWx) {
        this.bindWx = bindWx;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public boolean isBindQq() {
        return bindQq;
    }

    public void setBindQq(boolean bindQq) {
        this.bindQq = bindQq;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

}
