/*
 * Checks a passcode with a POST to the token-check endpoint through the legacy service handler,
 * which takes one payload map. Null or empty passcodes return a 400 with ERROR_INVALID_PASSCODE
 * and no request. A null handler result becomes a 400 with ERROR_GENERIC.
 */
package com.alvatra.lib.api;

import android.text.TextUtils;

import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.HashMap;

public class LMPasscodeAuthApi extends LMLegacyApi {

	/**
	 * token
	 */
	public final static String PARAM_KEY_TOKEN = "token";

	public final static String API_URL = "1/auth/token/check";

	public LMPasscodeAuthApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMPasscodeAuthApiResponse invoke(String passcode) {
		LMPasscodeAuthApiResponse ret;
		if (!TextUtils.isEmpty(passcode)) {
			LMLegacyAPIServiceHandler sh = new LMLegacyAPIServiceHandler(getApp());	
			HashMap<String, Object> payload = new HashMap<String, Object>();
			// The argument is called passcode but goes out under the key PARAM_KEY_TOKEN.
			payload.put(PARAM_KEY_TOKEN, passcode);

			LMJsonResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload);
			if (response != null) {
				ret = new LMPasscodeAuthApiResponse(response);	
			} else {
				ret = new LMPasscodeAuthApiResponse(400, ERROR_GENERIC);
			}
		} else {
			ret = new LMPasscodeAuthApiResponse(400, LMPasscodeAuthApiResponse.ERROR_INVALID_PASSCODE);
		}

		return ret;
	}
}
