/*
 * Stand-in for Tencent IM SDK TIMImageElem (not served): an image element. Sending stores the file in the COS
 * stand-in (PUT <server>/cos/im/...) and sends its URL as elemType "image" ("text" holds the URL).
 */
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private String url = "";

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url == null ? "" : url;
    }
}
