/*
 * Holds the IV that AesUtil encrypts with.
 */
package com.valdanor.pap.util;

public class HashUtil {
	private final byte[] iv;

	public HashUtil(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getIv() {
		return iv;
	}
}
