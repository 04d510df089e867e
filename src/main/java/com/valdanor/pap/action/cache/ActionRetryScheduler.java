/*
 * Runs keyed, repeating callbacks on its own background looper thread. enqueue registers a
 * RetryTask under its key with a count of zero. It then posts a runnable that waits the task's
 * delay, calls the callback with the key, bumps the count and reposts itself with the same delay.
 * cancel removes the key from both maps, and the next pending run sees the key gone and stops
 * without calling back. Both maps are concurrent because enqueue and cancel may come from any
 * thread while the runs happen on this one.
 */
package com.valdanor.pap.action.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;

import com.valdanor.pap.util.PapLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionRetryScheduler extends HandlerThread {
    private static final String TAG = ActionRetryScheduler.class.getSimpleName();
    private static volatile ActionRetryScheduler instance;

    private final Map<String, RetryTask> tasks;
    private final Map<String, Integer> retryCounts;

    private Handler handler;

    private ActionRetryScheduler() {
        super("PAP_ACTION_MESSAGE_HANDLER");
        // The thread must be started before getLooper, which waits until the looper exists; the
        // handler built below then posts onto this thread.
        start();
        this.tasks = new ConcurrentHashMap<>();
        this.retryCounts = new ConcurrentHashMap<>();
        this.handler = new Handler(this.getLooper());
    }

    private void scheduleRetry(String key, Callback<String> callback) {
        if (tasks.containsKey(key)) {
            RetryTask task = tasks.get(key);
            if (task == null) return;
            final long delay = task.getDelay();
            // The runnable captures task and delay once, so every repeat uses the delay known at
            // enqueue time.
            handler.postDelayed(new Runnable() {

                @SuppressLint("DefaultLocale")
                @Override
                public void run() {
                    try {
                        if (callback == null) {
                            return;
                        }
                        if (tasks.get(key) != task) {
                            handler.removeCallbacks(this);
                            return;
                        }
                        Integer retryCount = retryCounts.get(key);

                        if (retryCount == null) {
                            retryCount = 0;
                        }
                        // A run calls back only while the count is at most maxRetries, so the
                        // callback fires maxRetries + 1 times: with maxRetries 2 it fires at
                        // counts 0, 1 and 2 and stops when the count reads 3.
                        if (retryCount > task.maxRetries) {
                            handler.removeCallbacks(this);
                            if (tasks.remove(key, task)) {
                                retryCounts.remove(key);
                            }
                            return;
                        }
                        callback.onResult(key);
                        retryCount = retryCount + 1;
                        retryCounts.put(key, retryCount);
                        PapLog.verbose(TAG, String.format("%s retry count: %d", key, retryCount));
                        handler.postDelayed(this, delay);
                    } catch (Exception e) {
                        PapLog.logException(e);
                    }
                }
            }, delay);
        }
    }

    public static ActionRetryScheduler getInstance() {
        if (instance == null) {
            synchronized (ActionRetryScheduler.class) {
                if (instance == null) {
                    instance = new ActionRetryScheduler();
                }
            }
        }
        return instance;
    }

    public void enqueue(RetryTask task, Callback<String> callback) {
        if (task == null) return;
        final String key = task.getKey();
        // A key already present is ignored, so a second enqueue neither resets the count nor
        // starts a second runnable.
        if (!this.tasks.containsKey(key)) {
            this.tasks.put(key, task);
            this.retryCounts.put(key, 0);
            scheduleRetry(key, callback);
        }
    }

    public void cancel(String key) {
        this.tasks.remove(key);
        this.retryCounts.remove(key);
    }

    public static class RetryTask {
        private long delay;
        private int maxRetries;
        private String key;

        public RetryTask(long delay, int maxRetries, String key) {
            this.delay = delay;
            this.maxRetries = maxRetries;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public long getDelay() {
            return delay;
        }
    }
}
