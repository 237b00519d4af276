/*
 * Calls the legacy gcm/register endpoint with a POST that carries the id as the registerId URL
 * parameter, and folds every outcome into an LMLegacyApiResponse. A null or empty id is rejected
 * locally with 400 and ERROR_INVALID_REGISTER_ID, without any request.
 */
package com.alvatra.lib.api;

import android.text.TextUtils;

import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.HashMap;

public class LMRegisterGcmApi extends LMLegacyApi {
	public static final String API_URL = "1/android/gcm/register";

	public static final String PARAM_KEY_REGISTER_ID = "registerId";

	public static final int ERROR_INVALID_REGISTER_ID = 1501;

	public LMRegisterGcmApi(LMDefaultApplication app) {
		super(app);
	}

	public LMLegacyApiResponse invoke(String registerId) {
		LMLegacyApiResponse result = null;

		if (TextUtils.isEmpty(registerId)) {
			result = new LMLegacyApiResponse(400, ERROR_INVALID_REGISTER_ID);
		} else {
			// There could be an API call.
			LMLegacyAPIServiceHandler serviceHandler = new LMLegacyAPIServiceHandler(getApp());
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			paramsInUrl.put(PARAM_KEY_REGISTER_ID, registerId);

			LMJsonResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl);
			if (response != null) {
				// The reply is kept as is if the handler already flagged an error, or if it is
				// valid, error-free and a JSON object. Otherwise a body that is not a JSON object
				// gets ERROR_INVALID_JSON, and any other failure gets ERROR_GENERIC.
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
				// A null reply from the handler still becomes a response, so invoke never returns
				// null.
				response = new LMJsonResponse(400, ERROR_GENERIC);
			}
			result = new LMLegacyApiResponse(response);
		}
		return result;
	}
}
