/*
 * Blocks the calling thread for a short time to obtain the OAID from the manufacturer-specific
 * supplier chosen at construction. The singleton is created lazily through the holder class. Its
 * creation time opens a five-second window during which fetchOaid polls the supplier; after the
 * window it only returns what is already available, or null.
 */
package com.valdanor.pap.identifier;

import android.content.Context;
import android.os.SystemClock;

import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.valdanor.pap.identifier.supplier.OaidSupplier;
import com.valdanor.pap.identifier.supplier.SupplierFactory;
import com.valdanor.pap.util.PapLog;

class OaidFetcher {
    private String TAG = "Identifier";
    private OaidSupplier supplier;
    private long           startTime;

    private OaidFetcher() {
        startTime = SystemClock.elapsedRealtime();
        supplier = SupplierFactory.create();
    }

    static OaidFetcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    String fetchOaid() {
        long timeout = 5000L;
        PapLog.verbose(TAG, "get oaid sync");

        if (supplier == null) return null;

        String oaid = supplier.getOaid();
        if (oaid != null) return oaid;

        if (SystemClock.elapsedRealtime() - startTime <= timeout) {
            // Polls every 500 ms up to ten times and stops when the supplier reports ready or
            // yields an OAID; the budget is a full 5000 ms however much of the window has passed,
            // so a call at 4.9 s may still wait five seconds.
            while (timeout > 0) {
                try {
                    if (supplier.isReady()) {
                        break;
                    }
                    Thread.sleep(500);
                    if ((oaid = supplier.getOaid()) != null) {
                        return oaid;
                    }
                } catch (Throwable ignored) {
                }
                timeout -= 500;
            }
            return supplier.getOaid();
        }

        return oaid;
    }

    void init(Context context, IdentifierCallback callback) {
        if (supplier != null) {
            PapLog.verbose(TAG, "init supplier");
            supplier.init(context, callback);

        }
    }

    private static class InstanceHolder {
        private static final OaidFetcher INSTANCE = new OaidFetcher();
    }

}
