/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.veldania.appbible.utils;

import java.security.MessageDigest;

/**
 * @des MD5工具类
 */
public final class Md5Util {

	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			byte[] bytes = s.getBytes();
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(bytes);
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				int result = messageDigest[i] & 0xFF;
				// Pads single-digit values, e.g. 0x0A becomes "0a", not "a", keeping the output at
				// two characters per byte.
				if (result < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(result));
			}
			return hexString.toString();

		} catch (Exception e) {
		}
		// Reached on any exception, including a null input string, which makes getBytes throw.
		return null;
	}

}
