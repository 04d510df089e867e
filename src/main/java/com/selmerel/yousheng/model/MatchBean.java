/*
 * Result of a random mic-link match: room id, message text, match seconds held as a String, and a
 * record id.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 随机连麦匹配
 */

public class MatchBean implements Serializable {

    /**
     * roomId : 568
     * msg : 有人拒绝了你的连麦请求
     * matchSeconds : 1592140059
     * recordId : 0
     */

    public int roomId;
    public String msg;
    public String matchSeconds;
    public int recordId;
}
