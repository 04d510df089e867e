/* Stand-in for FlutterBoost 1.x Platform (not served; obfuscated name kept): the configuration e.c builds. */
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.android.FlutterView;

/**
 * FlutterBoost's Platform is an abstract class with getters, but this stub keeps the built
 * settings in fixed package fields.
 */
public class h {
    final Application application;
    final com.idlefish.flutterboost.a.d router;
    final boolean debug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final e.b_2 pluginsRegister;

    h(Application application, com.idlefish.flutterboost.a.d router, boolean debug, int whenEngineStart,
      FlutterView.RenderMode renderMode, e.b_2 pluginsRegister) {
        this.application = application;
        this.router = router;
        this.debug = debug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.pluginsRegister = pluginsRegister;
    }
}
