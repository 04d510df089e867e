/*
 * Obtains the OAID by binding to a Huawei system service. doInit starts the bind. Once a
 * connection delivers the binder, onServiceConnected reads the OAID through IOpenDeviceIdentifier
 * and hands it to the callback.
 */
package com.valdanor.pap.identifier.supplier.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.valdanor.pap.identifier.supplier.OaidSupplier;
import com.valdanor.pap.util.PapLog;

public class HuaweiSupplier extends OaidSupplier {

    void onServiceConnected(IBinder iBinder, IdentifierCallback callback) {
        try {
            IOpenDeviceIdentifier service = IOpenDeviceIdentifier.Stub.asInterface(iBinder);
            oaid = service.getOaid();
            // A null OAID is still passed on; OaidManager's saveOaid skips empty values.
            if (callback != null) {
                callback.onResult(oaid);
            }
            PapLog.verbose("Identifier", oaid);
        } catch (Throwable throwable) {
            PapLog.error("Identifier", throwable.getMessage());
        }
        // ready is set even when the call failed, so OaidFetcher stops waiting; a failed
        // bindService leaves it false.
        ready = true;
    }

    private void bindHuaweiService(Context context, IdentifierCallback callback) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            context.bindService(intent, new HuaweiServiceConnection(this, callback), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            PapLog.error("Identifier", e.getMessage());
        }
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    /**
     * 初始化
     */
    @Override
    public void doInit(IdentifierCallback callback) {
        bindHuaweiService(context, callback);
    }
}
