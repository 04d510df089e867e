/*
 * Sets no layout of its own. It starts the Tencent QQ login with scope "all" in onCreate, and
 * since it is also the listener, the result reaches onComplete, onError or onCancel.
 * onActivityResult hands the returned data to Tencent.onActivityResultData, which delivers that
 * result to this listener. Every outcome finishes the activity. Only a JSON success posts MsgEvent
 * 12 with the access token, which LoginAct turns into a QQ login.
 */
package com.selmerel.yousheng.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.QqLoginManager;

import org.json.JSONObject;

public class QQEntryAct extends BaseAct implements IUiListener {


    public static void start(Activity act) {
        Intent intent = new Intent(act, QQEntryAct.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tencent tencent = QqLoginManager.getInstance().getTencent();
        tencent.login(this, "all", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Object res) {
        if (res instanceof JSONObject) {
            String access_token = ((JSONObject) res).optString("access_token");
            new MsgEvent(12).setData(access_token).post();
        }
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

}
