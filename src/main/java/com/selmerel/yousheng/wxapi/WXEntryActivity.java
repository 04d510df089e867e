/*
 * The activity WeChat returns to (it must be <package>.wxapi.WXEntryActivity). It hands the
 * intent to the SDK and closes: a granted login posts MsgEvent 11 with the authorisation code;
 * the return from the recharge mini program posts MsgEvent 9999.
 */
package com.selmerel.yousheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WxApi.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ToastUtils.log("wx resp " + resp.getType() + " " + resp.errCode);
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                new MsgEvent(MsgEvent.WX_LOGIN).setData(((SendAuth.Resp) resp).code).post();
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            new MsgEvent(MsgEvent.RECHARGE_SUCCESS).post();
        }
        finish();
    }
}
