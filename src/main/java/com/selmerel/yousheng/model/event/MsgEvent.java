/*
 * Carries an int code and an optional payload through the default EventBus. A sender builds an
 * event with a code, optionally attaches data with the chaining setters, and calls post();
 * subscribers switch on getCode() and cast getData() themselves. The constants are the shared set
 * of codes, and nothing here checks that they are unique, so a new code must avoid every existing
 * value.
 */
package com.selmerel.yousheng.model.event;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class MsgEvent implements Serializable {
    public static final int WX_LOGIN = 11;
    public static final int QQ_LOGIN = 12;
    public static final int ONEKEY_LOGIN = 13;
    public static final int LOGIN_BLOCK = 14;
    public static final int GO_QQ_LOGIN = 15;
    public static final int LOGIN_FAIL = 16;
    /**
     * 退出房间(点击)
     */
    public static final int EXIT_ROOM_BT = 101;
    /**
     * 退出房间(js通知)
     */
    public static final int EXIT_ROOM_JS = 102;
    public static final int JOIN_ROOM_OK = 103;
    public static final int JOIN_ROOM_FAIL = 104;
    public static final int RECV_APP_MSG = 105;
    public static final int SHOW_VOICE_ANIM = 106;
    public static final int SHOW_GIFT_ANIM = 107;
    public static final int USER_JOIN = 108;
    public static final int USER_LEAVE = 109;
    public static final int RECV_ROOM_MSG = 110;
    public static final int SYS_HORN = 111;
    public static final int ROOM_RANDOM = 112;
    public static final int UPDATE_ROOM = 113;
    public static final int SHOW_FLOAT_ROOM = 114;
    public static final int HIDE_FLOAT_ROOM = 115;
    public static final int EXIT_ROOM = 116;
    public static final int TX_IM_OK = 117;
    public static final int UPDATE_MSG_NUM = 118;
    public static final int UPDATE_USER_INFO = 119;
    public static final int UPDATE_USER_RECH = 120;
    public static final int UPDATE_ROOM_LIST = 121;
    public static final int CLOSE_ROOM_H5 = 123;
    public static final int BLOCK_USER = 124;
    public static final int GO_RECH_ACT = 125;
    public static final int SHOW_USER_WINDOW = 126;
    public static final int SHOW_USER_GIFT_WINDOW = 127;
    public static final int CLOSE_H5_PAGE = 128;
    /**
     * The per-page close codes are 128 with the page number appended (1280 to 1283), which keeps
     * them apart from CLOSE_H5_PAGE and the other three-digit codes.
     */
    public static final int CLOSE_H5_PAGE0 = 1280;
    public static final int CLOSE_H5_PAGE1 = 1281;
    public static final int CLOSE_H5_PAGE2 = 1282;
    public static final int CLOSE_H5_PAGE3 = 1283;
    public static final int TX_IM_CONNECTED = 129;
    public static final int TX_IM_DISCONNECTED = 130;
    public static final int TX_RTC_ONCONNECTIONRECOVERY = 131;
    public static final int BIND_PHONE_OK = 132;
    public static final int OPEN_MIC_NUM = 133;
    public static final int MUSIC_PLAY_OK = 134;
    public static final int MUSIC_PLAY_PAUSE = 135;
    public static final int MUSIC_PLAY_FAIL = 136;
    public static final int MUSIC_PLAY_PRE = 137;
    public static final int MUSIC_PLAY_INFO = 138;
    public static final int MUSIC_TAG_UPDATE = 139;
    public static final int LIFE_UPDATE = 140;
    public static final int WORK_UPDATE = 141;
    public static final int DDZ_GONE = 142;

    /**
     * Kept well outside the 11 to 1283 range used by the other codes.
     */
    public static final int RECHARGE_SUCCESS = 9999;
    private int code;
    /**
     * An untyped payload: only the subscriber for a given code knows what type to cast it to, and
     * it stays null unless setData is called.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * With this constructor the code is 0, which matches none of the constants until setCode is
     * called.
     */
    public MsgEvent() {
    }

    public MsgEvent(int code) {
        this.code = code;
    }

    public MsgEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public MsgEvent setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * Only subscribers registered on the default bus receive the event; a separate EventBus
     * instance would not see it.
     */
    public void post() {
        EventBus.getDefault().post(this);
    }
}
