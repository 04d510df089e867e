/*
 * Models one mic seat in a room: its occupant, the occupant's role, and the seat's open, stopped
 * or muted state. Seat 10 is handled apart: upMic, downMic and onLine use only isJoin for it. For
 * any other seat, upMic copies in the occupant and sets role 3, while downMic blanks the occupant
 * fields and sets role 4.
 */
package com.selmerel.yousheng.model;

import android.text.TextUtils;

import java.io.Serializable;

public class RoomMic implements Serializable, Cloneable {

    public int rid;
    public boolean isRoomList;
    public boolean speak;
    public boolean isJoin;//ture==加入迎声聊
    public String levelUrl;//等级
    public boolean isChat;//聊天中
    public int sex;//1男 2女

    private int micLocation;//	麦位序号，10表示嘉宾
    private int userRole;    // 		用户角色：1-普通用户、2-房主、3-管理员、4-禁言用户

    private String micUserId;        // 	麦位上用户id
    private int state;    // 			麦位状态：1-开启、2-停麦、3-静音

    private String nickname;            // 	麦位上用户昵称
    private String portraitAddress; //	麦位上用户头像地址

    public int musicAuth;

    public static final int STATE_OPEN = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_MUTE = 3;

    public int blueAmount;//蓝钻 {1：有1：没 主持人使用}

    /**
     * Seat 10 is online only when isJoin is set; other seats are online when micUserId is neither
     * null nor empty, so the empty string that downMic writes reads as offline.
     */
    public boolean onLine(){
        if(micLocation==10){
            return isJoin;
        }else {
            return  !TextUtils.isEmpty(micUserId);
        }
    }

    public boolean isStop() {
        return state==STATE_STOP;
    }

    public boolean isMute() {
        return state==STATE_MUTE;
    }

    /**
     * Only a musicAuth of exactly 1 grants music; 0 or any other value denies it.
     */
    public boolean isMusic() {
        return musicAuth==1;
    }

    /**
     * True only for role 2; role 3, which upMic assigns, does not count.
     */
    public boolean isAdmin() {
        return userRole == 2;
    }

    /**
     * sex, state and musicAuth are left unchanged, so an emptied seat keeps the last occupant's
     * sex and its stop or mute state.
     */
    public void downMic() {
        if (micLocation == 10) {
            isJoin = false;
        } else {
            nickname = "";
            micUserId = "";
            userRole = 4;
            portraitAddress = "";
            levelUrl = "";
        }
    }

    /**
     * For seat 10 every argument is ignored; on other seats the role becomes 3 whatever it was
     * before, and state is not touched.
     */
    public void upMic(String micUserId, String nickname,String portraitAddress,int sex, String levelUrl) {
        if (micLocation == 10) {
            isJoin = true;
        } else {
            this.nickname = nickname;
            this.micUserId = micUserId;
            userRole = 3;
            this.portraitAddress = portraitAddress;
            this.sex = sex;
            this.levelUrl = levelUrl;
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMicUserId() {
        return micUserId;
    }

    public void setMicUserId(String micUserId) {
        this.micUserId = micUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMicLocation() {
        return micLocation;
    }

    public void setMicLocation(int micLocation) {
        this.micLocation = micLocation;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getPortraitAddress() {
        return portraitAddress;
    }

    public void setPortraitAddress(String portraitAddress) {
        this.portraitAddress = portraitAddress;
    }
}
