/*
 * Carries the outcome of a token request to TokenResultListener.onSuccess: the result code, access
 * token, operator type, gwAuth, platform and mobile, each with a plain getter and setter.
 */
package cc.selvozo.linkaccount.callback;

/**
 * TokenResult
 */
public class TokenResult {

    public int resultCode;
    public String accessToken;
    public String operatorType;
    public String gwAuth;

    public String platform;

    /**
     * Defaults to an empty string rather than null, so getMobile returns "" until setMobile is
     * called.
     */
    public String mobile = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getGwAuth() {
        return gwAuth;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public String getPlatform() {
        return platform;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGwAuth(String gwAuth) {
        this.gwAuth = gwAuth;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * String fields are printed inside quotes, so an unset field appears as 'null'.
     */
    @Override
    public String toString() {
        return "TokenResult{" +
            "resultCode=" + resultCode +
            ", accessToken='" + accessToken + '\'' +
            ", operatorType='" + operatorType + '\'' +
            ", gwAuth='" + gwAuth + '\'' +
            ", platform='" + platform + '\'' +
            ", mobile='" + mobile + '\'' +
            '}';
    }
}
