/*
 * Bridges native code and Flutter over the "yousheng_flutter" channel. init creates mRouter, whose
 * callback forwards each page request to FlutterRouter.openPage, and a callback taking a
 * PluginRegistry that registers the generated plugins and two handlers: a method-call handler for
 * updateUserInfo and updateUserCoins, and a channel listener passing messages to
 * handleFromFlutter. Outgoing messages go through sendToFlutter, which tags each map with a
 * fun_method key; handleFromFlutter dispatches on that same key. onMessageEvent forwards the
 * string payload of MsgEvent codes 11 and 12 as bind_wechat and bind_qq messages.
 */
package com.selmerel.yousheng.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.idlefish.flutterboost.a.d;
import com.idlefish.flutterboost.e;
import com.idlefish.flutterboost.f;
import com.idlefish.flutterboost.h;
import com.idlefish.flutterboost.j;
import com.selmerel.yousheng.BaseApplication;
import com.selmerel.yousheng.login.QQEntryAct;
import com.selmerel.yousheng.model.event.MsgEvent;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.wxapi.WxApi;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterManager  {

    /**
     * Created on the first getInstance call, which also passes it to EventBus.getDefault().a;
     * later calls return the same object.
     */
    private static FlutterManager instance;
    /**
     * Used both as the target of every outgoing message and as the filter for incoming ones in
     * handleFromFlutter.
     */
    private static String channelName = "yousheng_flutter";

    public static FlutterManager getInstance(){
        if(instance == null){
            instance = new FlutterManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void init(Application mApplication) {

        d mRouter = new d() {
            @Override
            public void a(final Context context, final String url, final Map<String, Object> urlParams,final int requestCode,final Map<String, Object> exts) {
                // openPage receives j.a(url, urlParams) as its url but still gets urlParams
                // separately; it matches only the part before the first '?'.
                FlutterRouter.openPage(context, j.a(url, urlParams), urlParams,exts,requestCode);
            }
        };


        h config = new e.c(mApplication, mRouter)
                .a(true)
                .a(e.c.b)
                .a(FlutterView.RenderMode.texture)     // 纹理渲染模式
                .a(new e.b_2() {   // 外部FlutterEngine初始化函数
                    @Override
                    public void a(PluginRegistry registry) {

                        // Initialize your plugins here.
                        GeneratedPluginRegistrant.registerWith(registry);

                        f.a().a( new MethodChannel.MethodCallHandler() {
                            @Override
                            public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                                String methodName = methodCall.method;
                                Object arguments = methodCall.arguments;

                                Log.d("updateUserInfo -- ",  "methodName = " + methodName);
                                Log.d("FunFlutterManager",  "methodName = " + methodName);
                                Log.d("FunFlutterManager",  "arguments = " + arguments);


                                // A null argument triggers forceLogout, any other string goes to
                                // sendUserInfo with sendNow false; both branches reply "success".
                                // Calls with any other method name get no reply on result.
                                if (methodName.equals("updateUserInfo")) {
                                    String userInfo = (String)arguments;
                                    if(userInfo == null){
                                        Log.d("FunFlutterManager","logout");
                                        forceLogout();
                                    }else{
                                        sendUserInfo(true,userInfo,false);
                                    }
                                    result.success("success");
                                }else if(methodName.equals("updateUserCoins")){
                                    Log.d("FunFlutterManager","native--updateUserCoins");
                                    // Posts MsgEvent code 120; this class's own onMessageEvent
                                    // only logs that code in its default branch.
                                    MsgEvent msgEvent = new MsgEvent(120);
                                    msgEvent.post();
                                    result.success("success");
                                }
                            }
                        });

                        f.a().a(channelName, new f.c() {
                            @Override
                            public void a(String name, Map arguments) {
                                FlutterManager.this.handleFromFlutter(name, arguments);
                            }
                        });

                        Log.d("FunFlutterManager",  "registerPlugins = ");

                        // Only in debug toast mode is a testMode message with empty arguments
                        // sent, right after the handlers are set up.
                        if (ToastUtils.getInstance().toastOnDebug) {
                            Log.i("openPageByUrl", "debug 模式");

                            FlutterManager.getInstance().sendToFlutter("testMode",null);
                        }

                    }
                })
                .a();

        e.b().a(config);
    }

    /**
     * Adds fun_method to the caller's map in place; null arguments become a new empty map.
     * Example: sendToFlutter("bind_qq", {QQCode: c}) sends {QQCode: c, fun_method: "bind_qq"} on
     * yousheng_flutter.
     */
    public void sendToFlutter(String method, Map arguments){
        if(method != null && method != ""){
            if(arguments == null){
                arguments = new HashMap();
            }

            arguments.put("fun_method",method);

            f.a().a( channelName,arguments);
        }else{
            Log.w("FunFlutterBoostManager", "method name -- " + "方法名不能为空" );
        }

    }

    private void handleFromFlutter(String name, Map arguments){
        Log.v("FunFlutterManager ", "--- name = " + name + "\n--- arguments = " + arguments);

        // Messages from other channels or without arguments are ignored; unknown fun_method values
        // fall through the chain below with no effect.
        if(!name.equals(channelName) || arguments == null){
            return ;
        }

        Object mFunMethod = arguments.get("fun_method");
        if (mFunMethod == null)
        {
            return;
        }

        if(mFunMethod.equals("updateUserCoins")) {

            Log.d("FunFlutterManager", "native--updateUserCoins");
            MsgEvent msgEvent = new MsgEvent(120);
            msgEvent.post();
        }else if(mFunMethod.equals("updateUserInfo")){
            // userInfo is stringified with + "", so a missing key becomes the text "null".
            sendUserInfo(true, arguments.get("userInfo") + "",false);
        }else if(mFunMethod.equals("should_login")){
            Log.d("FunFlutterManager","logout");
            forceLogout();
        }else if (mFunMethod.equals("bind_wechat")){
            WxApi.getInstance().login();
        }else if (mFunMethod.equals("bind_qq")){
            // QQEntryAct is started only when FlutterBoost has a current activity (e.b().h()) to
            // start it from.
            Activity mActivity = e.b().h();
            if (mActivity != null)
            {
                QQEntryAct.start(mActivity);
            }
        }else if (mFunMethod.equals("pop_to_settings_page")){  // 清除掉堆栈的所有页面
            FlutterRouter.closeStackedPages();
        }
    }

    /**
     * Time before which forceLogout calls are ignored; 0 lets the first call through.
     */
    private long lastLogoutTime = 0;

    /**
     * After a logout at time t, calls before t + 5000 ms do nothing. Example: calls at 1000 and
     * 3000 ms log out once (limit becomes 6000); a call at 6001 ms logs out again.
     */
    public void forceLogout(){
        if(System.currentTimeMillis() >  lastLogoutTime){
            BaseApplication app =  BaseApplication.getInstance();
            app.logout( 1);

            lastLogoutTime = System.currentTimeMillis() + 5 * 1000;
        }
    }

    /**
     * Sends only when sendNow is true; isLogin travels as a Boolean and userInfo as given.
     */
    public void sendUserInfo(boolean isLogin,String userInfo,boolean sendNow){
        if(sendNow){
            HashMap arguments = new HashMap();
            arguments.put("isLogin",isLogin );
            arguments.put("userInfo",userInfo);
            sendToFlutter("updateUserInfo",arguments);
        }
    }

    public void sendToken(String token,boolean sendNow){
        if(!sendNow || token == null || token.isEmpty()){
            return;
        }

        HashMap arguments = new HashMap();
        arguments.put("token",token);
        sendToFlutter("update_token",arguments);
    }

    /**
     * With sendNow false nothing is sent; otherwise params itself receives the fun_method key from
     * sendToFlutter.
     */
    public void sendUserCoins(HashMap params,boolean sendNow){

        Log.d("FunFlutterManager","begin updateUserCoins");
        if(!sendNow){
            return;
        }
        sendToFlutter("updateUserCoins",params);
    }


    /**
     * EventBus delivers this on the main thread; codes 11 and 12 carry a String forwarded as
     * weChatCode or QQCode, 119 is ignored and every other code is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent msgEvent) {
        Log.v("FunFlutterManager", "onMessageEvent" );
        int code = msgEvent.getCode();
        switch (code) {
            case 119:
                break;
            case 11:
                String weChatCode = (String) msgEvent.getData();
                HashMap weChatMap = new HashMap();
                weChatMap.put("weChatCode",weChatCode);
                sendToFlutter("bind_wechat",weChatMap);
                break;
            case 12:
                String qq = (String) msgEvent.getData();
                HashMap qqMap = new HashMap();
                qqMap.put("QQCode",qq);
                sendToFlutter("bind_qq",qqMap);
                break;
            default:
                Log.v("FunFlutterManager", "code = " + code );
                break;
        }
    }

}
