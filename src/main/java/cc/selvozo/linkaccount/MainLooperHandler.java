package cc.selvozo.linkaccount;

import android.os.Handler;
import android.os.Looper;

/**
 * LinkAccount's handler on the main looper (runs its delayed tasks).
 */
public class MainLooperHandler extends Handler {
    public final LinkAccount account;

    public MainLooperHandler(LinkAccount account, Looper looper) {
        super(looper);
        this.account = account;
    }
}
