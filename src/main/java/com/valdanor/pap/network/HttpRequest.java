/*
 * Holds the URL, method, headers, content type and body that HttpCall reads through its getters.
 * Instances are normally made by the nested Builder, which copies its collected values into a new
 * request in build(). Values can still be changed afterwards through the setters.
 */
package com.valdanor.pap.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	private String url;
	private Map<String, String> headers;
	private String contentType;
	private byte[] body;
	private String method;

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Connection timeouts come from HttpCall's fixed ten-second settings, whatever value is passed
	 * here.
	 */
	public void setTimeout(int timeout) {
		//do nothing
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setExtras(int[] extras) {
		//do nothing
	}

	public static class Builder {
		private String url;
		private Map<String, String> headers;
		private byte[] body;
		private String contentType;
		private String method;
		private int timeout;
		private int[] extras;

		private Builder() {
		}

		public Builder contentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		/**
		 * Calls add up. The first call creates the map, and later calls merge into it, so a
		 * repeated key keeps the value from the latest call. A null argument makes putAll throw.
		 */
		public Builder headers(Map<String, String> headers) {
			if (this.headers == null) {
				this.headers = new HashMap<>();
			}
			this.headers.putAll(headers);
			return this;
		}

		/**
		 * A form-encoded content type is filled in only when none is set yet.
		 * contentType("application/json") followed by body(b) keeps JSON, while body(b) followed
		 * by contentType("application/json") gives JSON after first setting form encoding.
		 */
		public Builder body(byte[] body) {
			this.body = body;
			if (TextUtils.isEmpty(contentType)) {
				contentType("application/x-www-form-urlencoded");
			}
			return this;
		}

		/**
		 * The request gets the builder's own headers map, not a copy, so calling headers() on this
		 * builder after build() also changes the built request.
		 */
		public HttpRequest build() {
			HttpRequest request = new HttpRequest();
			request.setHeaders(this.headers);
			request.setBody(this.body);
			request.url = this.url;
			request.method = this.method;
			request.setTimeout(this.timeout);
			request.setExtras(this.extras);
			request.setContentType(this.contentType);
			return request;
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}

		public Builder url(String url) {
			this.url = url;
			return this;
		}
	}

	public byte[] getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}
}
