package com.alvatra.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LMSecurityUtils {

	/**
	 * Returns the SHA-1 digest of the UTF-8 text as lower-case hex, or null for null text.
	 */
	public static String sha1(String text) throws NoSuchAlgorithmException {
		if (text == null) {
			return null;
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
