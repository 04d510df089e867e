/*
 * Closes streams and readers, ignoring failures.
 */
package com.valdanor.pap.util;

import java.io.Closeable;

public class IoUtil {

	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception ignored) {
		}
	}
}
