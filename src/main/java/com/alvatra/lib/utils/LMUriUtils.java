/*
 * Builds tel: and sms: Uris by putting the raw text straight after the scheme, without encoding
 * it. Null or empty input gives null.
 */
package com.alvatra.lib.utils;

import android.net.Uri;
import android.text.TextUtils;

public class LMUriUtils {

	public static Uri formatTel(String phone) {
		Uri retValue = null;
		
		if (!TextUtils.isEmpty(phone)) {
			retValue = Uri.parse(String.format("tel:%s", phone));
		}
		
		return retValue;
	}
	
	public static Uri formatSms(String message) {
		Uri retValue = null;
		
		if (!TextUtils.isEmpty(message)) {
			retValue = Uri.parse(String.format("sms:%s", message));
		}
		
		return retValue;
	}
}
