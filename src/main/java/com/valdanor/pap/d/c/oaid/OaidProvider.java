/*
 * Looks up the device OAID by loading a platform ID provider class through reflection and calling
 * its getOAID(Context) with the inherited context. The result is stored in the inherited oaid
 * field, passed to an optional callback and logged, and the supplier is marked ready whether or
 * not the lookup worked.
 */
package com.valdanor.pap.d.c.oaid;

import android.content.Context;

import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.valdanor.pap.identifier.supplier.OaidSupplier;
import com.valdanor.pap.util.PapLog;

import java.lang.reflect.Method;

public class OaidProvider extends OaidSupplier {
	@Override
	public String getOaid() {
		return oaid;
	}

	@Override
	public void doInit(IdentifierCallback callback) {
		try {
			Class<?> providerClazz = Class.forName("com.android.id.impl.IdProviderImpl");
			Object idProvider = providerClazz.newInstance();
			Method getOAID = providerClazz.getMethod("getOAID", Context.class);
			// A missing class, a missing method or a non-String result throws here, so the
			// callback and log are skipped and oaid keeps its earlier value.
			oaid = (String) getOAID.invoke(idProvider, context);
			if (callback != null) {
				callback.onResult(oaid);
			}
			PapLog.verbose("Identifier", "oaid is: " + oaid);
		} catch (Throwable ignore) {
		}

		// This runs after any Throwable as well, so callers waiting on ready are released even
		// when no OAID was found.
		ready = true;
	}
}
