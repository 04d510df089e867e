/*
 * Entry point for requests: it hands each HttpRequest to a DefaultCallFactory and returns a fresh
 * Call that has not run yet.
 */
package com.valdanor.pap.network;

import com.valdanor.pap.network.spi.Call;
import com.valdanor.pap.network.spi.CallFactory;

public class HttpClient {
	private CallFactory callFactory = new DefaultCallFactory();

	public Call newCall(HttpRequest request) {
		return callFactory.newCall(request);
	}
}
