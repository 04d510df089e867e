package com.selmerel.yousheng.chatroom.pinyin;

import android.icu.text.Transliterator;

/**
 * Turns a name into lower-case pinyin without spaces ("张三" gives "zhangsan"), so the room user
 * search can match typed pinyin with startsWith. Latin letters are lower-cased and digits kept.
 */
public class PinyinUtil {

    private static PinyinUtil instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return transliterator.transliterate(text).replaceAll("\\s+", "");
    }
}
