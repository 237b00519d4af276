/*
 * Loads the community's hotspots with a parameterless authenticated GET. Both parameter
 * collections are passed empty rather than null, and a null handler result becomes a 400 with
 * ERROR_GENERIC, so invoke never returns null.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMHotspotsApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class LMHotspotsApi extends LMApi {
	public final static String API_URL = "2/$community/hotspots";

	public LMHotspotsApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMHotspotsApiResponse invoke() {
		LMHotspotsApiResponse ret;
		LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
		HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
		List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();

		// Nothing is validated before this call, so every invoke reaches the service handler.
		LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl, additionalParams);
		if (response != null) {
			ret = new LMHotspotsApiResponse(response);	
		} else {
			ret = new LMHotspotsApiResponse(400, ERROR_GENERIC);
		}

		return ret;
	}
}
