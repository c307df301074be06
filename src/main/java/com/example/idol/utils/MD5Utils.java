/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.example.idol.utils;

import java.security.MessageDigest;

public class MD5Utils {

	// 32位小写MD5
	public static String getMD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// The mask turns a signed byte into 0..255, so byte -1 becomes 255 and prints as
				// "ff".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			// Any failure, including a null input, comes out as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
