/*
 * Sends a password to the auth endpoint through the legacy service handler, which takes a single
 * payload map rather than separate URL and request parameters. An empty or null password is
 * rejected with ERROR_INVALID_PASSWORD without a request. A null handler result becomes a 400 with
 * ERROR_GENERIC.
 */
package com.alvatra.lib.api;

import android.text.TextUtils;

import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLoginApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.HashMap;

public class LMLoginApi extends LMLegacyApi {

	/**
	 * password
	 */
	public final static String PARAM_KEY_PASSWORD = "password";

	public final static String API_URL = "1/auth";

	public LMLoginApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMLoginApiResponse invoke(String password) {
		LMLoginApiResponse ret;
		// TextUtils.isEmpty is true for both null and "", so both take the else branch.
		if (!TextUtils.isEmpty(password)) {
			LMLegacyAPIServiceHandler sh = new LMLegacyAPIServiceHandler(getApp());	
			HashMap<String, Object> payload = new HashMap<String, Object>();
			payload.put(PARAM_KEY_PASSWORD, password);

			LMJsonResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload);
			if (response != null) {
				ret = new LMLoginApiResponse(response);	
			} else {
				ret = new LMLoginApiResponse(400, ERROR_GENERIC);
			}
		} else {
			ret = new LMLoginApiResponse(400, LMLoginApiResponse.ERROR_INVALID_PASSWORD);
		}

		return ret;
	}
}
