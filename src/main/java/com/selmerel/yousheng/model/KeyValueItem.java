/*
 * Pairs a string key with an integer count through plain getters and setters, with the count
 * starting at zero.
 */
package com.selmerel.yousheng.model;

public class KeyValueItem {

    private String key;
    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
