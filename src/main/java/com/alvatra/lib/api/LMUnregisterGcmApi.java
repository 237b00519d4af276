/*
 * Calls the legacy gcm/unregister endpoint with a parameterless POST and wraps the outcome in an
 * LMLegacyApiResponse. There is nothing to validate, and the reply checks match the register call.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.HashMap;

public class LMUnregisterGcmApi extends LMLegacyApi {
	public static final String API_URL = "1/android/gcm/unregister";

	public LMUnregisterGcmApi(LMDefaultApplication app) {
		super(app);
	}

	public LMLegacyApiResponse invoke() {
		LMLegacyApiResponse result = null;
		LMLegacyAPIServiceHandler serviceHandler = new LMLegacyAPIServiceHandler(getApp());
		HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();

		LMJsonResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl);
		if (response != null) {
			// The reply passes if it already has an error or is a valid, error-free JSON object.
			// An error-free body that is not an object gets ERROR_INVALID_JSON, and any other case
			// gets ERROR_GENERIC.
			if ((response.isValid() && !response.hasError() && response.isJsonObject()) || response.hasError()) {
				// Everything is fine.
			} else {
				if (!response.isJsonObject()) {
					response.setErrorCode(ERROR_INVALID_JSON);
				} else {
					response.setErrorCode(ERROR_GENERIC);
				}
			}
		} else {
			response = new LMJsonResponse(400, ERROR_GENERIC);
		}
		result = new LMLegacyApiResponse(response);
		return result;
	}
}
