/*
 * Snapshot of a whole 21-point game, as in the sample JSON above: a top-level state, a nested Game
 * with round count and timestamp, and one Game21Card per listed mic seat. The outer class, Game
 * and Game21Card all implement Serializable, so the whole tree can be Java-serialized together.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * 21点游戏
 * {"mics":[{"micLocation":1,"userId":"1422","pokerNum":4,"counts":0,"pokers":",,","state":0},{"micLocation":8,"userId":"1432","pokerNum":4,"counts":0,"pokers":",,","state":0},{"micLocation":9,"userId":"1433","pokerNum":4,"counts":0,"pokers":",,","state":0}],"game":{"rounds":0,"timestamp":0},"state":0}
 */
public class Game21Info implements Serializable {

    /**
     * mics : [{"micLocation":1,"userId":"1422","pokerNum":4,"counts":0,"pokers":",,","state":0},{"micLocation":8,"userId":"1432","pokerNum":4,"counts":0,"pokers":",,","state":0},{"micLocation":9,"userId":"1433","pokerNum":4,"counts":0,"pokers":",,","state":0}]
     * game : {"rounds":0,"timestamp":0}
     * state : 0
     */

    public Game game;
    public int state;
    public List<Game21Card> mics;

    public static class Game implements Serializable{
        /**
         * rounds : 0
         * timestamp : 0
         */

        public int rounds;
        public int timestamp;
    }
}
