/*
 * Pages through the combined history of past bookings and rides with an authenticated GET. invoke
 * needs a start of 0 or more and a length above 0; otherwise it returns a 400 with
 * ERROR_INVALID_START or ERROR_INVALID_END and makes no call. It requests one record more than
 * asked and hands the response the original start and length.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMPastBookingsAndRidesApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMPastBookingsAndRidesApi extends LMApi {

	public final static String API_URL = "2/$community/bookings-and-rides/history";
	
	/**
	 * start
	 */
	public final static String PARAM_KEY_START = "start";
	
	/**
	 * length
	 */
	public final static String PARAM_KEY_LENGTH = "length";

	public static final int ERROR_INVALID_PARAMS = 1901;
	
	public static final int ERROR_INVALID_START = 1902;
	
	public static final int ERROR_INVALID_END = 1903;

	public LMPastBookingsAndRidesApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMPastBookingsAndRidesApiResponse invoke(Integer start, Integer length) {
		LMPastBookingsAndRidesApiResponse ret;
		// Written as a negated positive test so that null also fails; a start of 0 passes, but a
		// length of 0 does not.
		if (!((start != null) && (start >= 0))) {
			ret = new LMPastBookingsAndRidesApiResponse(400, ERROR_INVALID_START);
		} else if (!((length != null) && (length > 0))) {
			ret = new LMPastBookingsAndRidesApiResponse(400, ERROR_INVALID_END);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> payload = new HashMap<String, Object>();
			// With start 20 and length 10, the server is asked for 11 records from offset 20,
			// while the response is built with length 10. A length of Integer.MAX_VALUE wraps to a
			// negative value here.
			Integer lengthPlus1 = length + 1;	//extra 1-record to check if more to come
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			additionalParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_START, start.toString()));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LENGTH, lengthPlus1.toString()));

			// The payload map is passed in the URL-parameter position and stays empty.
			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload, additionalParams);
			if (response != null) {
				ret = new LMPastBookingsAndRidesApiResponse(response, start, length);	
			} else {
				ret = new LMPastBookingsAndRidesApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
}
