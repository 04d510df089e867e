package cc.selvozo.linkaccount;

/**
 * Runs 5 s after LinkAccount was built: marks the SDK initialised and sends its status report.
 */
public class PreLoginTask implements Runnable {
    public final LinkAccount account;

    public PreLoginTask(LinkAccount account) {
        this.account = account;
    }

    @Override
    public void run() {
        account.initialized = true;
        account.reportStatus();
    }
}
