/*
 * Builds a new HttpCall for every request, so each Call it returns can be executed only once.
 */
package com.valdanor.pap.network;

import com.valdanor.pap.network.spi.Call;
import com.valdanor.pap.network.spi.CallFactory;

public class DefaultCallFactory implements CallFactory {

	@Override
	public Call newCall(HttpRequest request) {
		return new HttpCall(request);
	}
}
