/*
 * Requests the upcoming bookings list with an authenticated GET that takes no caller input. The
 * only parameter is the relative-image-URL flag in the query string, so every call reaches the
 * service handler.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMUpcomingBookingsApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMUpcomingBookingsApi extends LMApi {
	public static final String API_URL = "2/$community/bookings/upcoming";

	public LMUpcomingBookingsApi(LMDefaultApplication app) {
		super(app);
	}

	public LMUpcomingBookingsApiResponse invoke() {
		LMUpcomingBookingsApiResponse result = null;
		LMAuthenticatedAPIServiceHandler serviceHandler = new LMAuthenticatedAPIServiceHandler(getApp());
		HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
		List<NameValuePair> additionalQueryStringParams = new ArrayList<NameValuePair>();
		// Asks for image URLs in relative form; the URL parameter map is passed empty.
		additionalQueryStringParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
		LMApiResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl, additionalQueryStringParams);
		// A null handler reply becomes 400 with ERROR_GENERIC, so invoke never returns null.
		if (response != null) {
			result = new LMUpcomingBookingsApiResponse(response);
		} else {
			result = new LMUpcomingBookingsApiResponse(400, ERROR_GENERIC);
		}
		return result;
	}
}
