/*
 * One music category, built from a type and a name.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 音乐type
 * <p>
 */

public class MusicType implements Serializable {

    /**
     * categoryID : 31
     * type : 0
     * name : 首译流行
     */

    public String categoryID;//如果type==1存在
    public int type;//如果type==1说明是默认的音乐 0是在线音乐
    public String name;
    public boolean choose;

    /**
     * Only type -1 starts already chosen; any other type, including the 0 and 1 named in the field
     * comments, starts unchosen, and categoryID stays null.
     */
    public MusicType(int type, String name) {
        this.type = type;
        this.name = name;
        if(this.type==-1){
            choose = true;
        }
    }
}
