package com.selmerel.yousheng.model;

import java.io.Serializable;

/**
 * Home banner: image, redirect address and description (Gson, /user/getBanners "banners").
 */
public class Banner implements Serializable {
    private String bannerUrl;
    private String bannerDesc;
    private String redirectUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerDesc() {
        return bannerDesc;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
