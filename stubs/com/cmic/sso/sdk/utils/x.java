/*
 * Stand-in for the China Mobile quick-login SDK (com.cmic.sso.sdk, not served): background runner of
 * the SDK's request tasks (names kept as its callers use them).
 */
package com.cmic.sso.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class x {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void a(final a_2 task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.a();
            }
        });
    }

    public abstract static class a_2 {
        protected final Context context;
        protected final Bundle bundle;

        public a_2(Context context, Bundle bundle) {
            this.context = context;
            this.bundle = bundle;
        }

        public abstract void a();
    }
}
