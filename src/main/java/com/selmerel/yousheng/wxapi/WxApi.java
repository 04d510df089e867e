/*
 * WeChat OpenSDK entry: login() asks WeChat for an authorisation code (SendAuth). WeChat answers
 * through WXEntryActivity, which posts the code as MsgEvent 11. The WeChat app id is the global
 * config's appId.
 */
package com.selmerel.yousheng.wxapi;

import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.model.AppConfig;
import com.selmerel.yousheng.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApi {

    private static WxApi instance;

    private IWXAPI api;

    private WxApi() {
    }

    public static WxApi getInstance() {
        if (instance == null) {
            instance = new WxApi();
        }
        return instance;
    }

    /**
     * The SDK handle, registered with the app id on first use.
     */
    IWXAPI getApi() {
        if (api == null) {
            String appId = AppConfig.get().appId;
            api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        if (!getApi().sendReq(req)) {
            ToastUtils.showToast("请先安装微信");
        }
    }
}
