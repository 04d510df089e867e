/*
 * Binding status of the account: whether a phone, QQ and WeChat are bound, plus the matching
 * number or nicknames and an email. The three flags default to false until set; phoneNumber is
 * public and also has accessors.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

public class Bankin  implements Serializable{

    public String phoneNumber;
    private boolean bindQq;
    private boolean bindWx;
    private boolean bindPhone;
    private String wxNickname;
    /**
     * Unlike qqNickname, qq and email have no getter or setter and are read and written directly.
     */
    public String qq;
    private String qqNickname;
    public String email;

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
