/*
 * Base for OAID sources: init keeps the context and runs the subclass's doInit on the shared
 * thread pool, so init returns at once. Subclasses fill oaid and may set the volatile ready flag
 * that OaidFetcher polls from another thread.
 */
package com.valdanor.pap.identifier.supplier;

import android.content.Context;

import com.valdanor.pap.executor.ThreadPool;

public abstract class OaidSupplier {
    protected Context context;
    protected volatile boolean ready;
    protected String oaid;
    public abstract String getOaid();

    /**
     * Stores the context and starts fetching the OAID on a worker thread.
     */
    public void init(Context context, IdentifierCallback callback) {
        this.context = context;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                doInit(callback);
            }
        });
    }

    protected abstract void doInit(IdentifierCallback callback);

    protected void runOnWorker(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    public boolean isReady() {
        return ready;
    }
}
