/*
 * Fetches the OAID through the same reflective provider lookup, stores it in the inherited oaid
 * field, reports it to an optional callback and marks the supplier ready. Only the bare value is
 * logged.
 */
package com.valdanor.pap.d.c.alt;

import android.content.Context;

import com.valdanor.pap.identifier.supplier.IdentifierCallback;
import com.valdanor.pap.identifier.supplier.OaidSupplier;
import com.valdanor.pap.util.PapLog;

import java.lang.reflect.Method;

public class AltOaidProvider extends OaidSupplier {

	@Override
	public String getOaid() {
		return oaid;
	}

	@Override
	public void doInit(IdentifierCallback callback) {
		try {
			Class<?> clz = Class.forName("com.android.id.impl.IdProviderImpl");
			Object idp = clz.newInstance();
			Method method = clz.getMethod("getOAID", Context.class);
			// The cast fails when the provider returns a non-String value, and the catch below
			// then skips the callback.
			oaid = (String) method.invoke(idp, context);
			if (callback != null) {
				callback.onResult(oaid);
			}
			PapLog.verbose("Identifier", oaid);
		} catch (Exception e) {
		}
		// Only Exception is caught above, so an Error thrown during the lookup reaches the caller
		// and leaves ready unset.
		ready = true;
	}
}
