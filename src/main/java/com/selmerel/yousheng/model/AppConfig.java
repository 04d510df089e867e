/*
 * Keeps the app-wide server configuration and builds the H5 page URLs the app opens. get lazily
 * fills a static instance, first parsing the JSON stored under the preferences key "config" with
 * Gson and otherwise creating an empty config; set replaces only the in-memory instance and
 * ignores null. The per-page accessors go through getH5Url, which prefers an entry of
 * staticResource whose type matches and falls back to fixed ServerApi addresses, while the
 * remaining URL methods append fixed paths to ServerApi's baseUrl.
 */
package com.selmerel.yousheng.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selmerel.yousheng.net.ServerApi;
import com.selmerel.yousheng.utils.PrefsManager;
import com.selmerel.yousheng.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable {

    public String priveteUrl;
    public String roomNotice;
    public String userUrl;
    public String appId;
    public String cosBucket;
    public String cosRegion;
    public String sysIcon;
    public int trtcSdkAppId;
    public int imSdkAppId;
    public int heartRate;
    public int hornLength;

    public int redpacketImMinAmount;  //IM红包最小值
    public int redpacketImMaxAmount;   //IM红包最大值；
    public int redpackeRoomMinAmount;
    public int redpackeRoomMaxAmount;
    public int isRedpacketShow;      // 红包是否显示
    public int isFishShow;
    public int isEncrypt;
    public int autoLogin;     //是否自动登录

    /**
     * Server-provided page list matched by H5.type in getH5; a null or empty list makes every
     * lookup use the ServerApi fallback.
     */
    public List<H5> staticResource;

    public static class H5 implements Serializable {
        public String url;
        public String name;
        public int type;
    }

    /**
     * Shared by every caller of get; stays null until get or set runs.
     */
    private static AppConfig config;

    public static void set(AppConfig appConfig) {
        if (appConfig != null) {
            config = appConfig;
        }
    }

    public static AppConfig get() {
        if (config == null) {
            // Read only while config is null, so later changes to the stored JSON do not reach an
            // already loaded instance.
            String customJson = PrefsManager.getInstance().getString("config");
            if (!TextUtils.isEmpty(customJson)) {
                config = new Gson().fromJson(customJson, AppConfig.class);
            } else {
                config = new AppConfig();
            }
        }
        return config;
    }


    public String yylUrl() {
        return getH5Url(1);
    }

    public String bgUrl() {
        return getH5Url(2);
    }

    public String phbUrl() {
        return getH5Url(3);
    }

    public String getAccount() {
        return ServerApi.getInstance().baseUrl+"/home/h5/dist/#/account";
    }
    public String ghUrl() {
        PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo("http://192.168.3.43:8080/home/h5/dist/#/Guild?"+System.currentTimeMillis());
        // The millisecond timestamp after "?" makes every returned URL different.
        return ServerApi.getInstance().baseUrl+"/home/h5/dist/#/Guild?"+System.currentTimeMillis();
    }

    public String getAuthenticationUrl() {
        PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo(ServerApi.getInstance().baseUrl+"/home/h5/dist/#/Bindbankcard?"+System.currentTimeMillis());
        // The returned address carries the fixed query channel=1, not the timestamp written to the
        // log.
        return ServerApi.getInstance().baseUrl+"/home/h5/dist/#/Bindbankcard?channel=1";
    }
    public String getBindingUrl() {
        PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo(ServerApi.getInstance().baseUrl+"/home/h5/dist/#/cellphoneNumber?active=1?"+System.currentTimeMillis());
        return ServerApi.getInstance().baseUrl+"/home/h5/dist/#/Changebinding";
    }
    public String getZadan() {
        PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo(ServerApi.getInstance().baseUrl+"/home/h5/dist/#/cellphoneNumber?"+System.currentTimeMillis());
        // Returns a fixed absolute address that does not follow baseUrl.
        return "https://api-test.server.example/home/h5/zadan/zadan.html";
    }

    public String getCellphoneNumberUrl() {
        PrefsManager.getInstance().getString("user_token", "");
        ToastUtils.logInfo(ServerApi.getInstance().baseUrl+"/home/h5/dist/#/cellphoneNumber?"+System.currentTimeMillis());
        return ServerApi.getInstance().baseUrl+"/home/h5/dist/#/cellphoneNumber";
    }

    public String getTXCosUrl() {
        return ServerApi.getInstance().baseUrl + "/cos/";
    }

    public String fishUrl() {
        return getH5Url(4);
    }

    public String cartUrl() {
        return getH5Url(5);
    }

    public String levelUrl() {
        return getH5Url(6);
    }


    /**
     * Example: with staticResource holding {type 3, url ""}, the entry is found but its url is
     * empty, so the switch returns ServerApi.rankingListUrl; a type outside 1 to 7 with no usable
     * entry returns an empty string, never null.
     */
    public String getH5Url(int type) {
        H5 h5 = getH5(type);
        if (h5 != null && !TextUtils.isEmpty(h5.url)) {
            return h5.url;
        }

        String url = "";
        switch (type) {
            case 1:
                url = ServerApi.yylPageUrl;
                break;
            case 2:
                url = ServerApi.bgListUrl;
                break;
            case 3:
                url = ServerApi.rankingListUrl;
                break;
            case 4:
                url = ServerApi.h5TwelveUrl;
                break;
            case 5:
                url = ServerApi.cartListUrl;
                break;
            case 6:
                url = ServerApi.levelUrl;
                break;
            case 7:
                url = ServerApi.guildUrl;
                break;
        }
        return url;
    }

    private H5 getH5(int type) {
        if (staticResource == null || staticResource.isEmpty()) {
            return null;
        }
        // Linear scan; with duplicate types the first entry in list order wins.
        for (int i = 0; i < staticResource.size(); i++) {
            if (staticResource.get(i).type == type) {
                return staticResource.get(i);
            }
        }
        return null;
    }
}
