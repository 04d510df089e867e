/*
 * Connection to Huawei's OAID service: once bound, the supplier reads the OAID from the binder on
 * the worker pool.
 */
package com.valdanor.pap.identifier.supplier.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pap.executor.ThreadPool;
import com.valdanor.pap.identifier.supplier.IdentifierCallback;

class HuaweiServiceConnection implements ServiceConnection {
    final HuaweiSupplier supplier;
    final IdentifierCallback callback;

    HuaweiServiceConnection(HuaweiSupplier supplier, IdentifierCallback callback) {
        this.supplier = supplier;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ThreadPool.getInstance().execute(new ServiceConnectedRunnable(this, service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
