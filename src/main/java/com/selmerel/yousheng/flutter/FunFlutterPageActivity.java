/*
 * Hosts one Flutter page inside a native activity. A caller builds an Intent with Builder, which
 * stores the page url, a parameter map wrapped in SerializableMap and a background mode name as
 * extras. onCreate reads them back through getUrl, getPageParams and getTransparencyMode and hands
 * them to a FlutterFragment placed in fragment_flutter_fun. The url is also kept in pageUrl, so
 * onResume and onPause report the page to MobclickAgent under a "flutter:" name.
 * provideSplashScreen builds a splash from a drawable declared in this activity's manifest
 * meta-data, if one exists.
 */
package com.selmerel.yousheng.flutter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.idlefish.flutterboost.containers.FlutterFragment;
import com.umeng.analytics.MobclickAgent;
import com.selmerel.yousheng.R;
import com.selmerel.yousheng.RoomNoticeAct;

import io.flutter.Log;
import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.SplashScreenProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
   用于全局型页面的　Flutter 页面activity
 */
public class FunFlutterPageActivity extends RoomNoticeAct implements SplashScreenProvider
{

    /**
     * Copied from the url extra at the end of onCreate and used only as the analytics page name.
     */
    private String pageUrl;

    public enum BackgroundMode { opaque, transparent }

    /**
     * Builder starts from this name, so an Intent built without setBackgroundMode still yields an
     * opaque Flutter view.
     */
    protected static final String defaultBackgroundMode = BackgroundMode.opaque.name();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before super.onCreate and setContentView; Android
        // throws when one is requested after content is set.
        supportRequestWindowFeature ( Window.FEATURE_NO_TITLE );

        // From Lollipop on, the window paints a translucent black status bar itself, and the
        // layout flags let content extend beneath it.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x40000000);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        super .onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }

        // The layout must contain fragment_flutter_fun, because the transaction below replaces
        // into that container.
        setContentView(R.layout.activity_fun_flutter_page);

        FlutterFragment fragment = new FlutterFragment.a_2()
                .a( getUrl())
                .a(getPageParams())
                .a(getTransparencyMode())
                .b();


        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_flutter_fun, fragment)
                .commit();

        pageUrl = getUrl();
    }

    /**
     * 下列函数用于设置flutter闪屏显示
     */
    @Override
    public SplashScreen provideSplashScreen()
    {
        // Null means no drawable was declared, leaving the page with no splash; 500 is the
        // crossfade duration in milliseconds that DrawableSplashScreen takes.
        Drawable drawable = getSplashScreenFromManifest();
        if (drawable != null)
        {
            return new DrawableSplashScreen(drawable, ImageView.ScaleType.CENTER, 500);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns an instance of {@code Drawable} to be used as a splash screen that is equal to the one
     * specified in {@code AndroidManifest.xml} or null if it was not found.
     */
    private Drawable getSplashScreenFromManifest()
    {
        try
        {
            // Reads this activity's own manifest entry; NameNotFoundException is caught below and
            // turns into null.
            Bundle metaData = getPackageManager().getActivityInfo( getComponentName(),
            PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).metaData;

            // Stays null only when the activity has no meta-data bundle at all.
            Integer splashScreenId = null;

            if ( null != metaData )
            {
                splashScreenId = metaData.getInt("io.flutter.embedding.android.SplashScreenDrawable");
            }

            Log.d("getSplashScreenFromManifest","splashScreenId == "+splashScreenId);

            if (null != splashScreenId && splashScreenId != 0)
            {
                // The themed getDrawable overload is used above API 21, the unthemed one
                // otherwise.
                if(Build.VERSION.SDK_INT > 21)
                {
                    return getResources().getDrawable(splashScreenId,getTheme());
                }
                else
                {
                    return getResources().getDrawable(splashScreenId);
                }
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            return null;
        }
        return null;
    }



    /**
     * Binds a Builder to this class; code in this package or in a Builder subclass can pass a
     * subclass to the protected constructor instead.
     */
    public static Builder createBuilder()
    {
        return new Builder(FunFlutterPageActivity.class);
    }

    @NonNull
    public FlutterView.TransparencyMode getTransparencyMode()
    {
        // Every mode other than opaque maps to a transparent FlutterView.
        return getBackgroundMode() == BackgroundMode.opaque ? FlutterView.TransparencyMode.opaque: FlutterView.TransparencyMode.transparent;
    }

    @NonNull
    protected BackgroundMode getBackgroundMode()
    {
        // valueOf needs the extra to be exactly "opaque" or "transparent", the enum names Builder
        // writes; any other text throws. Without the extra the page is opaque.
        return getIntent().hasExtra("background_mode")
                ? BackgroundMode.valueOf(getIntent().getStringExtra("background_mode"))
                : BackgroundMode.opaque;
    }

    // 必填 flutter页面的路径
    public String getUrl(){
        // An Intent without a url extra yields an empty string.
        return getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "";
    }

    // 选填 参数，key-value形式的
    public Map getPageParams(){

        // The extra must be a SerializableMap, as createIntent writes it; with no extra an empty
        // HashMap is returned.
        if(getIntent().hasExtra("params")){
            FunFlutterPageActivity.SerializableMap serializableMap = (FunFlutterPageActivity.SerializableMap)getIntent().getSerializableExtra("params");
            return serializableMap.getMap();
        }
        return new HashMap();
    }

    /**
     * Lets a plain Map travel as one Serializable Intent extra; the map's values must be
     * serializable too when the extra is written.
     */
    public static class SerializableMap implements Serializable {
        private Map<String,Object> map;

        public Map<String,Object> getMap() {
            return map;
        }

        public void setMap(Map<String,Object> map) {
            this.map = map;
        }
    }

    public static class Builder
    {

        private final Class<? extends FunFlutterPageActivity> activityClass;
        /**
         * Defaults are opaque, an empty url and an empty map, so createIntent always writes all
         * its extras even when no setter was called.
         */
        private String backgroundMode = FunFlutterPageActivity.defaultBackgroundMode;
        private String url = "";
        private Map params = new HashMap();

        protected Builder( @NonNull Class<? extends FunFlutterPageActivity> activityClass)
        {
            this.activityClass = activityClass;
        }
        /*
            用于传递给FlutterFragment 的路径，url 必填
         */

        public Builder setUrl( @NonNull String url)
        {
            this.url = url;
            return this;
        }

        /*
         用于传递给FlutterFragment 的参数，默认空字典
         */

        public Builder setParams( @NonNull Map params)
        {
            this.params = params;
            return this;
        }

        /**
         * 用于确定 FlutterView 上使用的 {@link FlutterView.TransparencyMode}。
         */


        public Builder setBackgroundMode( @NonNull BackgroundMode backgroundMode)
        {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        /**
         * params is wrapped so getParams can unwrap it; destroy_engine_with_activity is always
         * false and is not read anywhere in this class.
         */
        public Intent createIntent( @NonNull Context context)
        {
            SerializableMap params2 = new SerializableMap();
            params2.setMap(this.params);

            return new Intent( context, activityClass)
                    .putExtra("background_mode", backgroundMode)
                    .putExtra("destroy_engine_with_activity", false)
                    .putExtra("url", url)
                    .putExtra("params", params2);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd and onPageStart are paired by the same "flutter:" + pageUrl name, so pageUrl
        // must not change between resume and pause.
        MobclickAgent.onPageEnd("flutter:" + pageUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("flutter:" + pageUrl);
    }
}
