/*
 * Drives the activation tracking call and retries it while no device identifier is available.
 * activate fires an ACTIVATE action through PAPAction unless a success is stored and no retry is
 * pending, and it reuses one ActivateCallback for this. That callback's handleActivate checks the
 * collected fields for an identifier. If one is present it clears the retry flag and cancels the
 * retry task; if not, it sets the flag and once enqueues a ten-second repeating task that calls
 * activate again. The preference keys for result, retry and time are the state shared across these
 * calls.
 */
package com.valdanor.pap.action.cache;

import android.text.TextUtils;

import com.valdanor.pap.action.ActionType;
import com.valdanor.pap.action.PAPAction;
import com.valdanor.pap.callback.ActionCallback;
import com.selmerel.yousheng.utils.PrefsManager;

import java.util.Map;

public class ActivateAction {
    private static volatile ActivateAction instance;
    private ActivateCallback retryScheduler;

    private ActivateAction() {
    }

    public static ActivateAction getInstance() {
        if (instance == null) {
            synchronized (ActivateAction.class) {
                if (instance == null) {
                    instance = new ActivateAction();
                }
            }
        }
        return instance;
    }

    public void activate() {
        // The retry flag defaults to true, so until handleActivate has cleared it the action is
        // tracked even after a stored success.
        if (!PrefsManager.getInstance()
                .getBoolean("activate_result_key", false)
                || PrefsManager.getInstance().getBoolean("activate_retry_key", true)) {
            if (retryScheduler == null) {
                retryScheduler = new ActivateCallback();
            }
            PAPAction.onActionTrack(ActionType.ACTIVATE, null, retryScheduler, false);
        }
    }

    private static class ActivateCallback implements ActionCallback {

        private boolean requested = false;

        ActivateCallback() {
        }

        private boolean hasIdentifier(Map<String, String> extraFields) {
            return !TextUtils.isEmpty(extraFields.get("oaid")) || !TextUtils.isEmpty(extraFields.get("imei1"))
                    || !TextUtils.isEmpty(extraFields.get("imei2"));
        }

        @Override
        public void onActivateResult(boolean result) {
            if (result) {
                PrefsManager.getInstance().putBoolean("activate_result_key", true);
            } else {
                PrefsManager.getInstance().putBoolean("activate_result_key", false);
            }
        }

        @Override
        public boolean handleActivate(Map<String, String> extraFields) {
            boolean success = false;
            String uuid = extraFields.get("sub_op");
            if (TextUtils.isEmpty(uuid)) return success;
            String cacheTime = PrefsManager.getInstance().getString("activate_time_key", "");
            // After a successful activation the first recorded time is reused, so repeated reports
            // carry the same time; otherwise the current time from the fields is cached.
            if (PrefsManager.getInstance().getBoolean("activate_result_key", false)
                    && !TextUtils.isEmpty(cacheTime)) {
                extraFields.put("time", cacheTime);
            } else {
                PrefsManager.getInstance().putString("activate_time_key",
                        extraFields.get("time"));
            }
            if (hasIdentifier(extraFields)) {
                PrefsManager.getInstance().putBoolean("activate_retry_key", false);
                ActionRetryScheduler.getInstance().cancel(uuid);
                success = true;
            } else {
                PrefsManager.getInstance().putBoolean("activate_retry_key", true);
                // requested limits the enqueue to once per callback instance; a count can never
                // exceed Integer.MAX_VALUE, so the task repeats every 10000 ms until cancel is
                // called for uuid.
                if (!requested) {
                    ActionRetryScheduler.RetryTask task = new ActionRetryScheduler.RetryTask(10_000L,
                            Integer.MAX_VALUE, uuid);
                    ActionRetryScheduler.getInstance().enqueue(task, new Callback<String>() {
                        @Override
                        public void onResult(String result) {
                            ActivateAction.getInstance().activate();
                        }
                    });
                    requested = true;
                }
                // Returns true while no success is stored, as on a first attempt without
                // identifiers, and false once an earlier activation succeeded.
                return !PrefsManager.getInstance().getBoolean("activate_result_key", false);
            }
            return success;
        }
    }
}
