/*
 * Stand-in for FlutterBoost 1.x FlutterBoost (not served; obfuscated names kept as the app uses them). There is no
 * Dart VM: "starting the engine" means running the plugins-register callback with the engine's plugin registry,
 * either at once or when the first activity is created (e.c.b = ANY_ACTIVITY_CREATED). It tracks the current
 * activity for h() and routes page opens to the configured native router.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashSet;
import java.util.Set;

public class e {
    private static final int IMMEDIATELY = 0;
    private static final int FLUTTER_ACTIVITY_CREATED = 2;
    private static e instance;

    private final Set<String> plugins = new HashSet<>();
    private final PluginRegistry registry = plugins::contains;
    private h platform;
    private Activity currentActivity;
    private boolean engineStarted;

    private e() {
    }

    /** instance() */
    public static synchronized e b() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** init(Platform) */
    public void a(h config) {
        this.platform = config;
        config.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
                if (config.whenEngineStart == c.b
                        || (config.whenEngineStart == FLUTTER_ACTIVITY_CREATED && activity instanceof BoostFlutterActivity)) {
                    startEngine();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        if (config.whenEngineStart == IMMEDIATELY) {
            startEngine();
        }
    }

    /** currentActivity() */
    public Activity h() {
        return currentActivity;
    }

    h platform() {
        return platform;
    }

    private void startEngine() {
        if (engineStarted || platform == null) {
            return;
        }
        // In FlutterBoost, starting the engine creates a Flutter engine and runs Dart, but this
        // stub only sets the started flag and passes the register callback a registry whose plugin
        // set is never filled, so it reports no plugin as present.
        engineStarted = true;
        if (platform.pluginsRegister != null) {
            platform.pluginsRegister.a(registry);
        }
    }

    /** BoostPluginsRegister */
    public interface b_2 {
        void a(PluginRegistry registry);
    }

    /** ConfigBuilder */
    public static class c {
        /** ANY_ACTIVITY_CREATED */
        public static int b = 1;

        private final Application application;
        private final com.idlefish.flutterboost.a.d router;
        private boolean debug;
        private int whenEngineStart = b;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private b_2 pluginsRegister;

        public c(Application application, com.idlefish.flutterboost.a.d router) {
            this.application = application;
            this.router = router;
        }

        /** isDebug */
        public c a(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        /** whenEngineStart */
        public c a(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        /** renderMode */
        public c a(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /** pluginsRegister */
        public c a(b_2 register) {
            this.pluginsRegister = register;
            return this;
        }

        /** build */
        public h a() {
            return new h(application, router, debug, whenEngineStart, renderMode, pluginsRegister);
        }
    }
}
