package cc.selvozo.linkaccount.task;

/**
 * Switch of the SDK's background reporting: once stopped, no report is sent any more.
 */
public class TaskScheduler {
    public static final TaskScheduler instance = new TaskScheduler();

    public volatile boolean stopped;

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
