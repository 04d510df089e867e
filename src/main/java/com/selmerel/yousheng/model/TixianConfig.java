/*
 * Withdrawal configuration: limit values, a multiple and a rule value, WeChat binding, the user's
 * verification record and a list of amount tiers. The limit and amount fields are Strings, so
 * callers must parse them before comparing, while the tier amounts in WithdralConfBean are ints.
 * Every field is private behind a getter and setter, and both nested classes are static and
 * Serializable, so the whole object serializes as one.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提现配置
 */
public class TixianConfig implements Serializable {

    /**
     * withdrawalWxAmount 提现金额
     * isFirst : false
     * black_to_rmb : false
     * wxNickname : 微信
     * wx_bind : true
     * multiple : 50
     * rule : 5
     * withdrawalMinOnce : 2.0
     * withdralConf : [{"id":0,"userId":0,"amount":5000,"createTime":null},{"id":0,"userId":0,"amount":10000,"createTime":null},{"id":0,"userId":0,"amount":20000,"createTime":null},{"id":0,"userId":0,"amount":50000,"createTime":null}]
     */


    /**
     * withdrawalMaxDay : 1
     */

    private String withdrawalMaxDay;
    /**
     * Read through isIsFirst; the accessor doubles the is prefix because the field name already
     * starts with it.
     */
    private boolean isFirst;
    /**
     * Held as text, so a caller must compare it as a string rather than as a boolean; its
     * accessors keep the underscore in their names.
     */
    private String black_to_rmb;
    /**
     * Verification record; the sample above lists every one of its members as null, so each getter
     * may return null.
     */
    private UserValidBean userValid;
    private String agreementUrl;
    /**
     * Setting also has a wxNickname with its own accessors; nothing here links the two values.
     */
    private String wxNickname;
    /**
     * Kept as a String like the other money values, unlike the int tier amounts.
     */
    private String withdrawalWxAmount;
    private boolean wx_bind;
    /**
     * multiple and rule are plain ints, so an unset value reads as 0, not null.
     */
    private int multiple;
    private int rule;
    /**
     * A decimal carried as text, sampled as 2.0 above; parse it before any numeric comparison.
     */
    private String withdrawalMinOnce;
    /**
     * Has no initializer, so it is null until set; iterate over it only after a null check.
     */
    private List<WithdralConfBean> withdralConf;

    public String getWithdrawalMaxDay() {
        return withdrawalMaxDay;
    }

    public void setWithdrawalMaxDay(String withdrawalMaxDay) {
        this.withdrawalMaxDay = withdrawalMaxDay;
    }

    public boolean isIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public String getBlack_to_rmb() {
        return black_to_rmb;
    }

    public void setBlack_to_rmb(String black_to_rmb) {
        this.black_to_rmb = black_to_rmb;
    }

    public UserValidBean getUserValid() {
        return userValid;
    }

    public void setUserValid(UserValidBean userValid) {
        this.userValid = userValid;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getWithdrawalWxAmount() {
        return withdrawalWxAmount;
    }

    public void setWithdrawalWxAmount(String withdrawalWxAmount) {
        this.withdrawalWxAmount = withdrawalWxAmount;
    }

    public boolean isWx_bind() {
        return wx_bind;
    }

    public void setWx_bind(boolean wx_bind) {
        this.wx_bind = wx_bind;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public String getWithdrawalMinOnce() {
        return withdrawalMinOnce;
    }

    public void setWithdrawalMinOnce(String withdrawalMinOnce) {
        this.withdrawalMinOnce = withdrawalMinOnce;
    }

    public List<WithdralConfBean> getWithdralConf() {
        return withdralConf;
    }

    public void setWithdralConf(List<WithdralConfBean> withdralConf) {
        this.withdralConf = withdralConf;
    }

    /**
     * Verification details; fullname, depositCard and depositCardReal are Strings, while the other
     * members are typed Object, so reading those as text needs toString or a cast after checking
     * the runtime type.
     */
    public static class UserValidBean  implements Serializable {
        /**
         * id : null
         * userId : null
         * identityCard : null
         * alipayNo : null
         * wxNo : null
         * createTime : null
         */

        private Object id;
        private Object userId;
        private String fullname;
        private Object identityCard;
        private String depositCard;
        private Object alipayNo;
        private Object wxNo;
        private Object createTime;
        private String depositCardReal;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public Object getIdentityCard() {
            return identityCard;
        }

        public void setIdentityCard(Object identityCard) {
            this.identityCard = identityCard;
        }

        public String getDepositCard() {
            return depositCard;
        }

        public void setDepositCard(String depositCard) {
            this.depositCard = depositCard;
        }

        public Object getAlipayNo() {
            return alipayNo;
        }

        public void setAlipayNo(Object alipayNo) {
            this.alipayNo = alipayNo;
        }

        public Object getWxNo() {
            return wxNo;
        }

        public void setWxNo(Object wxNo) {
            this.wxNo = wxNo;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public String getDepositCardReal() {
            return depositCardReal;
        }

        public void setDepositCardReal(String depositCardReal) {
            this.depositCardReal = depositCardReal;
        }
    }

    /**
     * One withdrawal tier; besides amount it has fromAmount and toAmount, which the sample above
     * omits and which read as 0 when unset, and createTime is a String here but an Object in
     * UserValidBean.
     */
    public static class WithdralConfBean  implements Serializable {
        /**
         * id : 0
         * amount : 5000
         * createTime : null
         */

        private int id;
        private int fromAmount;
        private int toAmount;
        /**
         * Tier amounts are whole ints, so they cannot hold fractional values like the 2.0 form of
         * withdrawalMinOnce.
         */
        private int amount;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFromAmount() {
            return fromAmount;
        }

        public void setFromAmount(int fromAmount) {
            this.fromAmount = fromAmount;
        }

        public int getToAmount() {
            return toAmount;
        }

        public void setToAmount(int toAmount) {
            this.toAmount = toAmount;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
