/*
 * Timer task for the reporting duration: stops TaskScheduler, then cancels and clears the
 * account's timer.
 */
package cc.selvozo.linkaccount;

import java.util.TimerTask;

import cc.selvozo.linkaccount.task.TaskScheduler;
import cc.selvozo.linkaccount.util.Logger;

/**
 * Ends the SDK's reporting when LinkConfig's duration is over.
 */
public class TimerCleanupTask extends TimerTask {
    public final LinkAccount account;

    public TimerCleanupTask(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void run() {
        Logger.innerLog("duration over, reporting stopped");
        TaskScheduler.getInstance().stop();
        // Cancelling from inside its own task makes this run the timer's last; the null check
        // covers a timer already cleared.
        if (account.durationTimer != null) {
            account.durationTimer.cancel();
            account.durationTimer = null;
        }
    }
}
