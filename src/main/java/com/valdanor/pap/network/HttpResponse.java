/*
 * Status, message and body that HttpCall read from the connection.
 */
package com.valdanor.pap.network;

/**
 * A mutable holder whose fields stay 0 or null until set. The message has a setter but no getter,
 * so readers see only the status, which PAPAction compares with 200, and the body.
 */
public class HttpResponse {
	private int responseCode;
	private String responseMessage;
	private String body;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
