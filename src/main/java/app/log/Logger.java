/*
 * Shared logger of the gesture and scroll helpers.
 */
package app.log;

import android.util.Log;

public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
