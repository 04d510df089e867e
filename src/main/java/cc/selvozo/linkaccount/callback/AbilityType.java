package cc.selvozo.linkaccount.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 返回类型
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface AbilityType {

    /**
     * accessCode
     */
    int ABILITY_ACCESS_CODE = 0;

    /**
     * token
     */
    int ABILITY_TOKEN = 1;

    /**
     * 手机号和token
     */
    int ABILITY_MOBILE_TOKEN = 2;

    /**
     * 返回手机号
     */
    int ABILITY_NORMAL = 3;

}
