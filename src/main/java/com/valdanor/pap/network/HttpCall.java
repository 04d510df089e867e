/*
 * Runs one HTTP or HTTPS request per instance, with no reuse. execute() marks the call as used,
 * executeRequest() opens a connection based on the URL scheme, and executeConnection() applies
 * fixed timeouts, headers and the content type. It then writes the body for non-GET methods and
 * reads the status, message and body into an HttpResponse. The connection is always disconnected
 * when that method exits.
 */
package com.valdanor.pap.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.valdanor.pap.network.spi.Call;
import com.valdanor.pap.util.IoUtil;

public class HttpCall implements Call {
	private final HttpRequest request;
	private boolean executed = false;

	HttpCall(HttpRequest request) {
		this.request = request;
	}

	/**
	 * The connection is disconnected in the finally block even on failure, so the body must be
	 * read fully before this returns.
	 */
	private HttpResponse executeConnection(HttpURLConnection connection) throws IOException {
		HttpResponse response = null;
		try {
			response = new HttpResponse();

			applyConnectionSettings(connection);

			connection.setRequestMethod(request.getMethod());
			connection.connect();

			// The method name is compared without regard to case, so "GET" and "get" both skip the
			// body, and a null body is never written.
			if (!"get".equalsIgnoreCase(request.getMethod()) &&
					request.getBody() != null) {
				OutputStream out = connection.getOutputStream();
				out.write(request.getBody());
				out.flush();
				IoUtil.closeQuietly(out);
			}

			response.setResponseCode(connection.getResponseCode());
			response.setResponseMessage(connection.getResponseMessage());
			response.setBody(readResponseBody(connection));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	private void applyConnectionSettings(URLConnection connection) {
		connection.setReadTimeout(10 * 1000);
		connection.setConnectTimeout(10 * 1000);
		connection.setDoInput(true);
		// Output is enabled only for non-GET requests, and only those with a body write to it.
		connection.setDoOutput(!"get".equalsIgnoreCase(request.getMethod()));

		Map<String, String> headers = request.getHeaders();
		if (headers != null && !headers.isEmpty()) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
		}

		// This is set after the custom headers, so it replaces any Content-Type entry that the
		// caller put in the headers map.
		connection.setRequestProperty("Content-Type", request.getContentType());
	}

	private HttpResponse executeRequest() throws IOException {
		try {
			URL url = new URL(request.getUrl());
			String protocol = url.getProtocol();
			// Only "http" and "https" are accepted. Any other scheme, such as "ftp", throws
			// MalformedURLException, and the catch below rethrows it as a plain IOException that
			// keeps only the message.
			if ("http".equals(protocol)) {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				return executeConnection(conn);
			} else if ("https".equals(protocol)) {
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				return executeConnection(conn);
			}
			throw new MalformedURLException("unknown protocol: " + protocol);
		} catch (IOException e) {
			throw new IOException(e.getMessage());
		}
	}

	private String readResponseBody(HttpURLConnection connection) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		InputStream in = null;
		try {
			// Status codes below 400, including 201 or 204, read the normal stream. Error codes
			// read the error stream.
			if (connection.getResponseCode() < 400) {
				in = connection.getInputStream();
			} else {
				in = connection.getErrorStream();
			}
			reader = new BufferedReader(new InputStreamReader(in));

			int ch;
			// The body is copied character by character, so line terminators are kept.
			while ((ch = reader.read()) != -1) {
				builder.append((char) ch);
			}
		} finally {
			IoUtil.closeQuietly(in);
			IoUtil.closeQuietly(reader);
		}

		return builder.toString();
	}

	@Override
	public HttpResponse execute() throws IOException {
		// The flag is checked and set under the lock, so a second execute() throws
		// IllegalStateException even when it comes from another thread. The network work runs
		// outside the lock.
		synchronized (this) {
			if (executed) {
				throw new IllegalStateException("Already Executed");
			}
			executed = true;
		}

		return executeRequest();
	}
}
