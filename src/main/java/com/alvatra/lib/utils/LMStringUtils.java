package com.alvatra.lib.utils;

import android.text.TextUtils;

public class LMStringUtils {

	/**
	 * Returns the text with its first character in upper case; null or empty text is returned as is.
	 */
	public static String capitalize(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
