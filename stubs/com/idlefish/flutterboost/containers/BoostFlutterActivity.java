/*
 * Stand-in for FlutterBoost 1.x BoostFlutterActivity (not served; obfuscated builder names kept). A Flutter page
 * container: with no Flutter engine it shows an empty page (a FlutterView) for the url and params of its Intent.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_PARAMS = "params";
    static final String EXTRA_BACKGROUND_MODE = "background_mode";

    public enum BackgroundMode {
        opaque,
        transparent
    }

    /** withNewEngine(): an Intent builder for this container. */
    public static a_2 a() {
        return new a_2(BoostFlutterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FlutterBoost's container attaches a Flutter engine and renders the Dart page for its
        // url, but this stub draws nothing: it shows a FlutterView with no engine, white when the
        // background mode is opaque and transparent otherwise.
        FlutterView view = new FlutterView(this);
        view.setBackgroundColor(getBackgroundMode() == BackgroundMode.opaque ? Color.WHITE : Color.TRANSPARENT);
        setContentView(view);
    }

    public String getContainerUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url == null ? "" : url;
    }

    public Map getContainerUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        return params instanceof SerializableMap ? ((SerializableMap) params).getMap() : new HashMap();
    }

    protected BackgroundMode getBackgroundMode() {
        String mode = getIntent().getStringExtra(EXTRA_BACKGROUND_MODE);
        return mode == null ? BackgroundMode.opaque : BackgroundMode.valueOf(mode);
    }

    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }

    /** NewEngineIntentBuilder */
    public static class a_2 {
        private final Class<? extends BoostFlutterActivity> activityClass;
        private String url = "";
        private Map params = new HashMap();
        private String backgroundMode = BackgroundMode.opaque.name();

        protected a_2(Class<? extends BoostFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        /** url */
        public a_2 a(String url) {
            this.url = url;
            return this;
        }

        /** params */
        public a_2 a(Map params) {
            this.params = params;
            return this;
        }

        /** backgroundMode */
        public a_2 a(BackgroundMode mode) {
            this.backgroundMode = mode.name();
            return this;
        }

        /** build */
        @SuppressWarnings("unchecked")
        public Intent a(Context context) {
            SerializableMap wrapped = new SerializableMap();
            wrapped.setMap(params);
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, wrapped);
        }
    }
}
