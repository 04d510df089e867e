/*
 * Subclass of BoostFlutterActivity; FlutterRouter opens login pages through its createBuilder,
 * which returns BoostFlutterActivity.a() unchanged.
 */
package com.selmerel.yousheng.flutter;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;

public class DefaultFlutterActivity extends BoostFlutterActivity {

    public static BoostFlutterActivity.a_2 createBuilder() {
        return BoostFlutterActivity.a();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
