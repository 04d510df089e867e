/*
 * Carries a binder and its connection, so that running it passes the binder and the connection's
 * callback to the connection's supplier.
 */
package com.valdanor.pap.identifier.supplier.huawei;

import android.os.IBinder;

class ServiceConnectedRunnable implements Runnable {
    final HuaweiServiceConnection connection;
    final IBinder binder;

    ServiceConnectedRunnable(HuaweiServiceConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public void run() {
        connection.supplier.onServiceConnected(binder, connection.callback);
    }
}
