/*
 * Obtains the OAID through the MdidSdk library, reached wholly by reflection so that it only has
 * to be present at run time. doInit builds a dynamic proxy of the SDK's listener interface, backed
 * by MdidListener, and passes it to InitSdk. When the SDK calls OnSupport, the listener reads the
 * OAID, stores it and reports it. This class never sets ready, so OaidFetcher's polling ends only
 * when getOaid turns non-null or the budget runs out.
 */
package com.valdanor.pap.identifier.supplier.mdid;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pap.exception.PapException;
import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.valdanor.pap.identifier.supplier.OaidSupplier;
import com.valdanor.pap.util.PapLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MdidSupplier extends OaidSupplier {
    /**
     * Tries the listener interface under two package names in turn and throws
     * ClassNotFoundException only if both are missing.
     */
    private Class<?> loadListenerClass() throws ClassNotFoundException {
        Class<?> listenerClass;
        try {
            listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            return listenerClass;
        } catch (ClassNotFoundException e) {
            PapLog.logException(e);
        }
        try {
            listenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            return listenerClass;
        } catch (ClassNotFoundException e) {
            PapLog.logException(e);
        }
        throw new ClassNotFoundException("Didn't find class IIdentifierListener");
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    @Override
    protected void doInit(IdentifierCallback callback) {
        try {
            MdidListener supplierCallback = new MdidListener(this, callback);
            // fetch oaid by mdid
            Class<?> idCls = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Class<?> listenerCls = loadListenerClass();
            Object mListener = Proxy.newProxyInstance(listenerCls.getClassLoader(), new Class[]{listenerCls}, supplierCallback);
            Method initSdk = idCls.getDeclaredMethod("InitSdk", Context.class, listenerCls);
            initSdk.setAccessible(true);
            // Any failure here, such as a missing class or method, is swallowed and leaves oaid
            // null.
            initSdk.invoke(idCls.newInstance(), context, mListener);
        } catch (Throwable ignored) {
        }
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    private static class MdidListener implements InvocationHandler {
        private final IdentifierCallback callback;
        private final MdidSupplier owner;

        private MdidListener(MdidSupplier owner, IdentifierCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws PapException, IllegalAccessException,
                NoSuchMethodException, InvocationTargetException {
            // Only OnSupport is handled; any other method called on the proxy throws.
            if (!method.getName().equals("OnSupport")) {
                throw new PapException();
            }

            // The second OnSupport argument is the supplier object, and getOAID is looked up on
            // that parameter's declared type.
            Class<?> supplierCls = method.getParameterTypes()[1];
            Object supplier = objects[1];
            Method getOaid = supplierCls.getDeclaredMethod("getOAID");
            String oaid = "";
            if (supplier != null) {
                getOaid.setAccessible(true);
                oaid = (String) getOaid.invoke(supplier);
            }
            // An empty OAID or a missing callback throws instead of storing, so oaid stays unset
            // in that case.
            if (TextUtils.isEmpty(oaid) || callback == null) {
                throw new PapException();
            }
            owner.setOaid(oaid);
            callback.onResult(oaid);
            return null;
        }
    }
}
