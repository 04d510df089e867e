/*
 * The SDK's worker pool: runs tasks on ExecutorHolder's IO executor.
 */
package com.valdanor.pap.executor;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        ExecutorHolder.getIoExecutor().execute(runnable);
    }
}
