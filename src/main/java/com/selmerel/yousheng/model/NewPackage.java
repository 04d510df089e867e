/*
 * Holds only the url of the newest package.
 */
package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * 最新包
 */
public class NewPackage implements Serializable {

    public String url;
}
