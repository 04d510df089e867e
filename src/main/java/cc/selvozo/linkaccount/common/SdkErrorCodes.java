/*
 * Holds a default code of -1 and a consecutive block of named integer codes, with no methods or
 * logic.
 */
package cc.selvozo.linkaccount.common;

public class SdkErrorCodes {
    public static final int LINK_ERROR_DEFAULT = -1;//默认错误

    /**
     * Each LINK_ERROR_n equals 40200 + n, so LINK_ERROR_1 is 40201 and LINK_ERROR_19 is 40219.
     */
    public static final int LINK_ERROR_1 = 40201;
    public static final int LINK_ERROR_2 = 40202;
    public static final int LINK_ERROR_3 = 40203;
    public static final int LINK_ERROR_4 = 40204;
    public static final int LINK_ERROR_5 = 40205;
    public static final int LINK_ERROR_6 = 40206;
    public static final int LINK_ERROR_7 = 40207;
    public static final int LINK_ERROR_8 = 40208;
    public static final int LINK_ERROR_9 = 40209;

    public static final int LINK_ERROR_10 = 40210;
    public static final int LINK_ERROR_11 = 40211;
    public static final int LINK_ERROR_12 = 40212;
    public static final int LINK_ERROR_13 = 40213;
    public static final int LINK_ERROR_14 = 40214;
    public static final int LINK_ERROR_15 = 40215;
    public static final int LINK_ERROR_16 = 40216;
    public static final int LINK_ERROR_17 = 40217;
    public static final int LINK_ERROR_18 = 40218;
    public static final int LINK_ERROR_19 = 40219;
}
