/*
 * Declares the factory that turns an HttpRequest into a Call, and HttpClient delegates every
 * request to it.
 */
package com.valdanor.pap.network.spi;

import com.valdanor.pap.network.HttpRequest;

public interface CallFactory {
	/**
	 * Returns a new call to issue {@code request}. The call has not yet been
	 * executed.
	 */
	Call newCall(HttpRequest request);
}
