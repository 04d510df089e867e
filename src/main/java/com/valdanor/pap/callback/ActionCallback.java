/*
 * Hooks of a tracked action: handleActivate sees the collected fields before the report and says
 * whether to send it; onActivateResult gets the server's verdict.
 */
package com.valdanor.pap.callback;

import java.util.Map;

public interface ActionCallback {

    boolean handleActivate(Map<String, String> extraFields);

    void onActivateResult(boolean result);
}
