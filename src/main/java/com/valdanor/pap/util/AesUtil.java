/*
 * Encrypts bytes with AES in CBC mode with PKCS7 padding, using the given raw key and the IV
 * supplied by HashUtil's getIv(). Any failure, such as a bad key length or IV length or a null
 * HashUtil, is logged and null is returned, so callers must check for null.
 */
package com.valdanor.pap.util;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	static {
		new Random();
	}

	public static byte[] encryptAes(byte[] input, byte[] key, HashUtil iv) {
		byte[] ret = null;
		try {
			IvParameterSpec aesIvParameterSpec = new IvParameterSpec(iv.getIv());
			// The raw key is used as is, and AES accepts only 16, 24 or 32 bytes, so other lengths
			// make init throw.
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, aesIvParameterSpec);
			ret = cipher.doFinal(input);
		} catch (Exception e) {
			PapLog.logException(e);
		}
		return ret;
	}
}
