/*
 * One comment on a dynamic, either filled from a server list or built locally by createMe from the
 * current User, with createTime set to the display text "刚刚" instead of a timestamp and
 * toUserId/toNickname set only for replies.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

public class Comment implements Serializable {

    // 评论列表
    public int id;
    public String comment;
    public String createTime;
    public String dynamicId;
    public int type;
    public String dynamic;
    public String userId;
    public int sex;
    public String nickname;
    public String portraitAddress;
    public String levelUrl;
    public String resource1;
    public String toUserId;   //回复其他人
    public String toNickname;   //回复人的昵称

    /**
     * Any sex value other than 2, including an unset 0, counts as male.
     */
    public boolean isMan() {
        return sex != 2;  //2为女，其他为 男
    }

    /**
     * Shortcut for a top-level comment: both reply fields stay null.
     */
    public static Comment createMe(String comment, int dynamicId) {
        return createMe(comment, dynamicId, null, null);
    }

    public static Comment createMe(String comment, int dynamicId, String toNickname, String toUserId) {
        Comment c = new Comment();
        c.comment = comment;
        c.sex = User.get().getSex();
        c.userId = User.get().getId();
        c.nickname = User.get().getNickname();
        c.createTime = "刚刚";
        c.portraitAddress = User.get().getPortraitAddress();
        c.levelUrl = User.get().levelUrl;
        c.id = dynamicId;
        c.toUserId = toUserId;
        c.toNickname = toNickname;
        return c;
    }

}
