package com.selmerel.yousheng.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.e;
import com.selmerel.yousheng.chatroom.EditUserAct;
import com.selmerel.yousheng.chatroom.FunChatAct;
import com.selmerel.yousheng.chatroom.FunChatRoomAct;
import com.selmerel.yousheng.chatroom.LifeInifoAct;
import com.selmerel.yousheng.chatroom.RechargeAct;
import com.selmerel.yousheng.chatroom.TabMainAct;
import com.selmerel.yousheng.chatroom.WebAct;
import com.selmerel.yousheng.utils.ToastUtils;
import com.selmerel.yousheng.utils.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlutterRouter {

    /**
     * Paths that open in FunFlutterPageActivity; each value becomes that activity's url extra and
     * is identical to its key.
     */
    static public final Map<String, String> settingPages = new HashMap<String, String>() {{
            put("registerSettingPage", "registerSettingPage");
            put("homePage", "homePage");
            put("onlinePage", "onlinePage");
            put("sessionsPage", "sessionsPage");
            put("mePage", "mePage");
            put("userPrivacyPage", "userPrivacyPage");  // 定制设置中的隐私设计等
            put("systemMessagePage", "systemMessagePage");
            put("userAccountPage", "userAccountPage");
            put("contactServicePage", "contactServicePage");    // 联系客服界面
            put("meSettingPage", "meSettingPage");
            put("black2BlueDetailsPage", "black2BlueDetailsPage");
            put("extractMoneyDetailsPage", "extractMoneyDetailsPage");
            put("userRedPicketDetailsPage", "userRedPicketDetailsPage");
            put("userGiftListPage", "userGiftListPage");
            put("rechargeDetailsPage", "rechargeDetailsPage");
            put("tabBarPage", "tabBarPage");
            put("webPage", "webPage");
            put("userInfoPage", "userInfoPage");
            put("changePhoneTipsPage", "changePhoneTipsPage");
            put("userCardShowPage", "userCardShowPage");
            put("blue2CoinPage", "blue2CoinPage");
            put("blue2CoinDetailsPage", "blue2CoinDetailsPage");
        }};

    /**
     * Paths that open in DefaultFlutterActivity; settingPages is checked first, so only paths
     * absent there reach this table.
     */
    static public final Map<String, String> loginPages = new HashMap<String, String>() {{
            // 登录页面直接透出
            put("loginPage", "loginPage");
            put("smsPage", "smsPage");
            put("homeSearchPage", "homeSearchPage");
            put("validPhonePage", "validPhonePage");
            put("changePhonePage", "changePhonePage");
            put("validUserCardPage", "validUserCardPage");
            put("black2BluePage", "black2BluePage");
            put("extractMoneyPage", "extractMoneyPage");

            put("bindPhonePage", "bindPhonePage");
            put("bindPhoneWechatPage", "bindPhoneWechatPage");
            put("changeBankCardPage", "changeBankCardPage");

        }};

    /**
     * Launching activities recorded by openPage; entries stay until closeStackedPages runs,
     * TabMainAct launches a table page or the activity is destroyed (forgetPage).
     */
    private final static ArrayList<Activity> pageStack = new ArrayList<>();

    public static boolean openPage(Context context, String url, Map params, Map exts)
    {
        ToastUtils.debug("2132133-=-=======");
        // Activity launches from this overload use requestCode 0.
        return openPage(context,url,params,exts,0);
    }

    public static boolean openPage(Context context, String url, Map params, Map exts,int requestCode)
    {
        String[] seg = url.split("\\?");
        String path = seg[0];

        Log.i("openPageByUrl", url);
        Log.i("openPageByUrlPath", path);

        boolean bHandle = false;

        // Any Throwable from a branch is swallowed; since each branch sets bHandle only at its
        // end, a failure makes openPage return false.
        try
        {
            ToastUtils.debug("32131231-=-=======" + settingPages.containsKey(path));

            if (settingPages.containsKey(path))
            {
                // In debug toast mode every settings page launch first sends testMode to Flutter.
                if (ToastUtils.getInstance().toastOnDebug) {
                    Log.i("openPageByUrl", "debug 模式");

                    FlutterManager.getInstance().sendToFlutter("testMode",null);
                }

                Log.i("openPage's path",  path);

                String targetUrl = settingPages.get( path);
                Intent intent = FunFlutterPageActivity.createBuilder()
                        .setUrl( targetUrl)
                        .setParams( params)
                        .setBackgroundMode( FunFlutterPageActivity.BackgroundMode.opaque)
                        .createIntent( context);

                // An Activity context launches for a result with requestCode and takes part in the
                // stack bookkeeping; any other context just calls startActivity.
                if ( context instanceof Activity)
                {
                    Activity activity = ( Activity) context;

                    activity.startActivityForResult(intent,requestCode);

                    // 如果堆栈页面是tabmain 页面，那么需要clean导航栈，之前所有的页面都需要清除
                    if ( activity instanceof TabMainAct )
                    {
                        pageStack.clear();
                    }

                    // 统一管理底层直接push上来的页面，便于返回后清除。
                    String stackUrl = activity.getIntent().getStringExtra("url");
                    // Example: TabMainAct opening meSettingPage clears the list and adds nothing;
                    // that page opening userAccountPage adds the meSettingPage activity;
                    // userAccountPage opening another page then adds itself because the list is no
                    // longer empty.
                    if ( "meSettingPage".equals(stackUrl) )
                    {
                        pageStack.add(activity);
                    }
                    else if ( stackUrl != null && pageStack.size() > 0 )
                    {
                        pageStack.add(activity);
                    }

                }
                else
                {
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity( intent);
                }

                bHandle = true;
            }
            else if ( loginPages.containsKey(path))
            {
                if (ToastUtils.getInstance().toastOnDebug) {
                    Log.i("openPageByUrl", "debug 模式");

                    FlutterManager.getInstance().sendToFlutter("testMode",null);
                }
                Log.i("openPage's path",  path);

                String targetUrl = loginPages.get( path);
                // Login pages use the DefaultFlutterActivity builder chain with the table value,
                // params, the opaque mode and context; the bookkeeping below matches the settings
                // branch.
                Intent intent = DefaultFlutterActivity.createBuilder()
                        .a( loginPages.get( path))
                        .a( params)
                        .a( BoostFlutterActivity.BackgroundMode.opaque)
                        .a( context);


                if ( context instanceof Activity)
                {
                    Log.i(" -- 1 openPage's path",  path);

                    Activity activity = ( Activity) context;
                    activity.startActivityForResult(intent,requestCode);

                    // 如果堆栈页面是tabmain 页面，那么需要clean导航栈，之前所有的页面都需要清除
                    if ( activity instanceof TabMainAct )
                    {
                        pageStack.clear();
                    }
                    // 统一管理底层直接push上来的页面，便于返回后清除。
                    String stackUrl = activity.getIntent().getStringExtra("url");
                    if ( "meSettingPage".equals(stackUrl) )
                    {
                        pageStack.add(activity);
                    }
                    else if ( stackUrl != null && pageStack.size() > 0 )
                    {
                        pageStack.add(activity);
                    }
                }
                else
                {
                    Log.i("2 openPage's path", path);

                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity( intent);
                }

                bHandle = true;
            }
            else if ( url.startsWith("yousheng://roomPage"))
            {
                Log.i("openPage", "进入房间" + params);

                // room_id must be a decimal String; a null, missing or non-numeric value throws
                // into the outer catch and returns false. The id travels as the int extra key_rid.
                String room_id = ( String) params.get("room_id");
                int roomId = Integer.parseInt( room_id );
                Intent intent = new Intent( context, FunChatRoomAct.class);
                intent.putExtra("key_rid", roomId);
                context.startActivity( intent);

                Log.i("openPage", "进入房间 roomId " + roomId + "intent = " + intent.toString());
                bHandle = true;
            }
            else if ( url.startsWith("yousheng://rechargePage") )
            {
                Intent intent = new Intent( context, RechargeAct.class);
                context.startActivity( intent);
                Log.i("openPage", "进入充值页面" );

                bHandle = true;
            }
            else if ( url.startsWith("yousheng://editUserPage") )
            {
                Intent intent = new Intent( context, EditUserAct.class);
                context.startActivity( intent);
                Log.i("openPage", "进入修改页面" );

                bHandle = true;
            }
            else if ( url.startsWith("yousheng://webPage") )
            {
                // webUrlStr and title are read from params and passed to WebAct.start as they are.
                String url_content = ( String) params.get("webUrlStr");
                WebAct.start( context, ( String) params.get("title"), url_content);
                Log.i("openPage", "进入webact" );
                bHandle = true;
            }
            else if ( url.startsWith("yousheng://sessionPage") )
            {
                // userId and nickname come from params; the third argument is a fixed label.
                FunChatAct.start( context, ( String) params.get("userId"),
                        ( String) params.get("nickname"), "背包");

                bHandle = true;
            }
            else if ( url.startsWith("yousheng://videoPlayPage") )
            {
                String url_content = ( String) params.get("videoUrl");
                // An empty videoUrl reports not handled; a missing one throws, which is caught and
                // also returns false.
                if ( url_content.length() <= 0 )
                {
                    bHandle = false;
                }
                else
                {
                    VideoUtils.playVideo( url_content);
                    bHandle = true;
                }
            }
            else if ( url.startsWith("yousheng://momentsDetailPage") )
            {
                LifeInifoAct.start( context, ( String) params.get("momentsId"));
                bHandle = true;
            }

        }
        catch ( Throwable throwable)
        {
        }


        return bHandle;
    }

    // 页面销毁后不再持有（同一页面可能被记录多次）
    public static void forgetPage(Activity page)
    {
        while ( pageStack.remove(page) ) { }
    }

    // 由于flutter 的堆栈和原生的堆栈特点，有时需要清除全部flutter 堆栈才能返回上一个native 页面
    public static void closeStackedPages()
    {
        // Finishes FlutterBoost's current activity (e.b().h()) first, then every recorded activity
        // except those showing meSettingPage, so a settings page stays open underneath; the list is
        // emptied either way.
        com.idlefish.flutterboost.e.b().h().finish();

        for ( int i = 0 ; i < pageStack.size() ; ++i) {
            Activity activity = pageStack.get(i);
            String url = activity.getIntent().getStringExtra("url");
            if ( activity!= null && !url.equals("meSettingPage") )
            {
                activity.finish();
            }
        }
        pageStack.clear();
    }

}
