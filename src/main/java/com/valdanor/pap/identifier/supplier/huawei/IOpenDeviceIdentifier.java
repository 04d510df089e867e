/*
 * Client side of a binder interface to the OAID service, written in the form used for AIDL
 * interfaces. asInterface turns a binder into an IOpenDeviceIdentifier. RemoteProxy performs
 * getOaid as one binder transaction, using the service descriptor as interface token.
 */
package com.valdanor.pap.identifier.supplier.huawei;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

interface IOpenDeviceIdentifier extends IInterface
{


    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements IOpenDeviceIdentifier {
        public static IOpenDeviceIdentifier asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // A binder in this process that already implements the interface is used directly; any
            // other binder is wrapped in a proxy that marshals calls.
            if ((iin != null) && ((iin instanceof IOpenDeviceIdentifier)))
            {
                return (IOpenDeviceIdentifier)iin;
            }
            return new RemoteProxy(obj);
        }

        public static IOpenDeviceIdentifier getDefaultImpl() {
            return RemoteProxy.defaultImpl;
        }

        private static class RemoteProxy implements IOpenDeviceIdentifier {

            public static IOpenDeviceIdentifier defaultImpl;
            private IBinder remote;

            RemoteProxy(IBinder iBinder) {
                remote = iBinder;
            }

            public String getOaid()  throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Code 1 is IBinder.FIRST_CALL_TRANSACTION; when transact returns false and a
                    // default implementation is set, the call goes to that instead.
                    boolean _status = this.remote.transact(1, _data, _reply, 0);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().getOaid();
                    }
                    // readException rethrows any exception the service reported before the string
                    // result is read, and the finally block recycles both parcels on every path.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
