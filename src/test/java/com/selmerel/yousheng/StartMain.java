package com.selmerel.yousheng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selmerel.yousheng.login.StartAct;
import com.selmerel.yousheng.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the app created from its manifest under Robolectric, launched
 * from StartAct as the launcher does, against the backend stand-in. It prints each screen the
 * user reaches, with its texts, and writes a PNG of it to target/screenshots/. A first run shows
 * the agreement, which it agrees to, the system's permission request, which it allows, then the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + TestBaseApplication.serverUrl());
        Phone phone = new Phone();
        phone.launch(StartAct.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartAct.class));
        phone.idle(1500);
        show(phone, "start-1");
        Dialog agreement = Phone.dialog();
        if (agreement != null && !PrefsManager.getInstance().getBoolean("agree_pre", false)) {
            System.out.println("-> the user agrees");
            agreement.findViewById(R.id.tv_confirm).performClick();
            phone.idle(500);
            if (phone.allowPermissions()) {
                System.out.println("-> the system asks for permissions; the user allows");
            }
            phone.idle(1500);
            show(phone, "start-2");
        }
    }

    private static void show(Phone phone, String name) throws Exception {
        Activity activity = phone.top();
        Dialog dialog = Phone.dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== Screen: " + (activity == null ? "none" : activity.getClass().getSimpleName())
                + (dialog != null ? " with a dialog" : ""));
        System.out.print(Phone.texts(view));
        System.out.println("== Screenshot: " + Phone.screenshot(view, name).getAbsolutePath());
    }
}
