/*
 * One room message of any kind, held in a single flat class: the type code decides which of its
 * many public fields carry data, covering mic changes, gifts, joins, bans, red packets, background
 * changes and 21-point game rounds. Fields a type does not use stay at their defaults. getItemType
 * folds every type into one of three row layouts for the adapter library's MultiItemEntity lists,
 * and the static factories build local join and text messages.
 */
package com.selmerel.yousheng.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 房间消息
 * <p>
 */

public class RoomMsg implements MultiItemEntity, Serializable {

    /**
     * Game codes 20000 to 20005 and number-calling codes 30000 to 30002 lie far above the room
     * codes, and every constant in this class has a distinct value, so all of them can serve as
     * case labels in one switch.
     */
    public static final int GAME_21_OPEN = 20000;//开始游戏进行中
    public static final int GAME_21_START = 20001;//发牌 开始游戏
    public static final int GAME_21_CLOSE = 20002;//游戏未开 未开始游戏 投注结束
    public static final int GAME_21_GET_PAI = 20003;//要牌
    public static final int GAME_21_STOP_PAI = 20004;//停牌
    public static final int GAME_21_RESULT = 20005;//比牌

    public static final int OPEN_NUMBER = 30000;//开启报号
    public static final int CLOSE_NUMBER = 30001;//关闭报号
    public static final int REMOVE_ADMIN_NUMBER = 30002;

    /**
     * Mic codes pair up: stop 3 is undone by 4, and mute 5 is undone by 6.
     */
    public static final int MIC_UP = 1;//麦位更新
    public static final int MIC_DOWM = 2;//麦位下
    public static final int MIC_STOP = 3;//麦位停麦
    public static final int MIC_STOP_NO = 4;//麦位开麦
    public static final int MIC_MUTE = 5;//麦位禁麦
    public static final int MIC_MUTE_NO = 6;//麦位取消禁麦

    public static final int MIC_RANDOM = 10;//随机连麦
    public static final int MIC_MAKE_UP = 15;//主播抱一下用户-->用户上麦

    /**
     * Room codes are out of numeric order and skip values; type 18, named in the field comments
     * below, has no constant here.
     */
    public static final int ROOM_DISMISS = 7;//房间解散
    public static final int ROOM_GIFT = 8;//房间礼物
    public static final int ROOM_GIFT_SYS = 9;//房间系统消息
    public static final int ROOM_GIFT_ALL = 19;//全服礼物
    public static final int ROOM_GIFT_ALL_SYS = 21;//房间系统消息(礼物喜报)
    public static final int ROOM_JOIN = 12;//加入直播间的信息
    public static final int ROOM_KITI = 16;//房间踢人信息
    public static final int ROOM_LIST_MSG = 11;//房间列表消息
    public static final int ROOM_REDPACK = 13;//原包(新版抢红包)
    public static final int ROOM_LIST_IMG = 14;//用户更新头像

    public static final int BLOCK_ROOM = 23;//房间封禁
    public static final int BLOCK_USER = 24;//用户封禁
    public static final int ROOM_USER_UPDATE = 20;//更新房间内用户信息
    public static final int MIC_USER_UPDATE = 25;//更新麦位用户信息

    public static final int REDPACK_OPEN = 26;//开启抢红包
    public static final int REDPACK_CLOSE = 27;//关闭抢红包

    public static final int YYL_OPEN = 28;//进入直播间,,随机抽取游迎声聊主播的类型
    public static final int YYL_CLOSE = 29;//退出迎声聊

    public static final int ROOM_DISMISS_BLOCK = 30;//平台封禁

    public static final int ROOM_BG_UPDATE = 31;//修改房间背景
    public static final int ROOM_MIC_LIST = 32;//向房间长连接的玩家推送麦位列表信息
    public static final int ROOM_LIST_MSG_GAME = 33;//Operation向房间长连接的玩家推送系统消息
    public static final int ROOM_LIST_MSG_YYL = 34;//Operation向房间长连接的玩家推送系统消息(迎声聊)
    public static final int MIC_ADMIN = 35;//转移管理员
    public static final int MIC_ADMIN_NO = 36;//删除管理员
    public static final int ROOM_GIFT_BOX = 39;//房间内有用户开启礼物宝箱
    public static final int ROOM_SHOW_CAR = 40;//舰队礼物消息(送礼物的时候，开启了座驾播放功能才传这个)
    /**
     * "isMe":1/0 是否是当前用户的消息 1-是 0-否
     */
    public int isMe;

    /**
     * type=8 房间礼物
     */
    public int sex;
    public String levelUrl;

    /**
     * True only for the six codes 20000 through 20005; the 30000-range number-calling codes return
     * false.
     */
    public boolean isGame() {
        return type == GAME_21_OPEN
                || type == GAME_21_START
                || type == GAME_21_CLOSE
                || type == GAME_21_GET_PAI
                || type == GAME_21_STOP_PAI
                || type == GAME_21_RESULT;
    }

    /**
     * type==20000 21点心跳时间
     */
    public List<Game21Card> mics;
    /**
     * Kept next to mics; both use Game21Card, the same element type as Game21Info.mics.
     */
    public List<Game21Card> totalmics;
    public int rounds;//当前轮数
    public int timestamp;//21点心跳时间
    //结算
    public long version;//版本

    public String boxUrl;//礼盒
    public List<GiftBox> list;//礼盒信息

    public int micCounts;//红包数
    public int playLength;//红包时间(秒)

    public String bgUrl;//房间背景

    /**
     * type=12 加入房间
     */
    public String uid;
    public String imgUrl;

    public int randomImage;

    public int roomUserCount;//房间人数

    /**
     * Same role numbering as the userRole field of RoomMic.
     */
    public int userRole;//类型  1-普通用户、2-房主、3-管理员、4-禁言用户

    /**
     * type=11 房间消息
     */
    public String nameColor;//房间昵称颜色
    public String toUrl;//房间礼物type=18 花瓣支付回调地址

    /**
     * type=8房间消息  9房间系统消息 18用户角色修改
     */
    public int level;//用户等级
    /**
     * A list of RoomMic, so one message can carry several seats at once.
     */
    public List<RoomMic> micUser;//麦位用户
    public int gid;//礼物id
    public String giftCoin;//礼物金币
    public String giftImg;
    public String giftName;

    /**
     * type=9 房间系统消息
     */
    public String fromUid;//赠送人ID
    public String fromImg;//赠送人图片
    public String fromName;//赠送人名字
    public String toUid;//接受ID
    public String toImg;//接受图片
    public String toName;//接受人名字
    public int specialEffect;//特效

    /**
     * type=19 全服礼物
     */
    public int count;//数量
    public int toSex;
    public int fromSex;

    /**
     * type=39 盲盒url
     */
    public String animationType;
    public String carUrl;//gif
    public int rid;//房间id
    public String msg;
    public String name;
    /**
     * Drives getItemType, isGame and which fields a reader should trust; the no-arg constructor
     * leaves it at 0, which matches no constant and renders as UI_NOR.
     */
    public int type;//        1-普通模式

    /**
     * Row layout codes, not message codes: UI_NOR and MIC_UP both equal 1 but mean unrelated
     * things.
     */
    public static final int UI_NOR = 1;
    public static final int UI_GAME = 2;
    public static final int UI_ALL_GIFT = 3;
    public int pos;// 位置

    public List<User> wins;

    /**
     * Codes 33 and 34 map to UI_GAME, 19 maps to UI_ALL_GIFT, and every other code, including the
     * 21-point codes, maps to UI_NOR. Example: type 34 gives 2, and type 20001 gives 1.
     */
    @Override
    public int getItemType() {
        if (type == ROOM_LIST_MSG_GAME || type == ROOM_LIST_MSG_YYL) {
            return UI_GAME;
        } else if (type == ROOM_GIFT_ALL) {
            return UI_ALL_GIFT;
        } else {
            return UI_NOR;
        }
    }

    public RoomMsg(int type) {
        this.type = type;
    }

    public RoomMsg() {
    }

    public static RoomMsg msg(int type) {
        return new RoomMsg(type);
    }

    /**
     * Builds a join message from the current User's id and nickname using the literal 12, which
     * equals ROOM_JOIN, so the two must change together; isMe stays 0 and isJoin stays false.
     */
    public static RoomMsg joinRoomMsg(int rid) {
        RoomMsg roomMsg = new RoomMsg(12);
        roomMsg.uid = User.get().getId();
        roomMsg.name = User.get().getNickname();
        roomMsg.rid = rid;
        return roomMsg;
    }

    /**
     * Builds a chat line with the literal 11, which equals ROOM_LIST_MSG; only name and msg are
     * set, so getItemType gives UI_NOR.
     */
    public static RoomMsg textMsg(String name, String msg) {
        RoomMsg roomMsg = new RoomMsg(11);
        roomMsg.name = name;
        roomMsg.msg = msg;
        return roomMsg;
    }

    /**
     * Only exactly 1 marks the current user's message; any other value gives false.
     */
    public boolean isMe() {
        return isMe == 1;
    }

    /**
     * Prints every instance field in a fixed hand-written order, and lists print through their
     * elements' own toString; a new field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "RoomMsg{" +
                "micUser=" + micUser +
                ", wins=" + wins +
                ", mics=" + mics +
                ", totalmics=" + totalmics +
                ", rounds=" + rounds +
                ", timestamp=" + timestamp +
                ", version=" + version +
                ", boxUrl='" + boxUrl + '\'' +
                ", list=" + list +
                ", micCounts=" + micCounts +
                ", playLength=" + playLength +
                ", levelUrl='" + levelUrl + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", sex=" + sex +
                ", isMe=" + isMe +
                ", type=" + type +
                ", rid=" + rid +
                ", msg='" + msg + '\'' +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                ", uid='" + uid + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", randomImage=" + randomImage +
                ", roomUserCount=" + roomUserCount +
                ", userRole=" + userRole +
                ", nameColor='" + nameColor + '\'' +
                ", toUrl='" + toUrl + '\'' +
                ", level=" + level +
                ", gid=" + gid +
                ", giftCoin='" + giftCoin + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", giftName='" + giftName + '\'' +
                ", fromUid='" + fromUid + '\'' +
                ", fromImg='" + fromImg + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toUid='" + toUid + '\'' +
                ", toImg='" + toImg + '\'' +
                ", toName='" + toName + '\'' +
                ", specialEffect=" + specialEffect +
                ", count=" + count +
                ", toSex=" + toSex +
                ", fromSex=" + fromSex +
                ", carUrl='" + carUrl + '\'' +
                ", animationType='" + animationType + '\'' +
                ", isJoin=" + isJoin +
                '}';
    }

    /**
     * Declared after toString but still an ordinary instance field, and it defaults to false.
     */
    public boolean isJoin;//{type:12}
}
