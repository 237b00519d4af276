/*
 * Adds to LMBaseApi only the name of the error key in legacy responses.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.app.LMDefaultApplication;

public class LMLegacyApi extends LMBaseApi {
	public final static String RESPONSE_KEY_ERROR = "error";
	public LMLegacyApi(LMDefaultApplication app) {
		super(app);
	}
}
