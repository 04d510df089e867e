package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * An album photo (resourceUrl); a blank one is the "add" cell.
 */
public class Photo implements Serializable {
    private String resourceUrl;

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
