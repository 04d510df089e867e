/*
 * Told when saving report records starts (state 1) and ends (state 0, with whether a record asks
 * to be uploaded at once).
 */
package com.pelnotec.xinstall.callback;

public interface ReportListener {

    void onStateChanged(int state, boolean uploadNow);
}
