/*
 * Expression (emoji) entity: number, description, sort value and image URL sit behind getters and
 * setters, while expressionKey and playLength are public fields. No ordering or validation happens
 * here; sort is only stored.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/***
 * 表情实体
 */
public class Face implements Serializable {

    private String expressionNo;
    private String expressionDesc;
    private int sort;
    private String expressionUrl;

    public String expressionKey;
    /**
     * Stored as given; nothing here limits its range.
     */
    public int playLength;   // 播放次数

    public String getExpressionNo() {
        return expressionNo;
    }

    public void setExpressionNo(String expressionNo) {
        this.expressionNo = expressionNo;
    }

    public String getExpressionDesc() {
        return expressionDesc;
    }

    public void setExpressionDesc(String expressionDesc) {
        this.expressionDesc = expressionDesc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getExpressionUrl() {
        return expressionUrl;
    }

    public void setExpressionUrl(String expressionUrl) {
        this.expressionUrl = expressionUrl;
    }
}
