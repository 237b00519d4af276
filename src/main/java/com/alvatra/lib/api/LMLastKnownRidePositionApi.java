/*
 * Follows the same flow as the booking-position lookup but keys it by ride. A null or 0 ride id
 * returns a 400 with ERROR_INVALID_RIDE_ID without a request. Otherwise an authenticated GET is
 * made and its result is wrapped in the same last-known-position response type, with a null result
 * turned into a 400 with ERROR_GENERIC.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMLastKnownPositionApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class LMLastKnownRidePositionApi extends LMApi {

	/**
	 * Error codes are numbered per call: this one is 2801, while the ride-extend call uses 2401
	 * for its invalid ride id.
	 */
	public static final int ERROR_INVALID_RIDE_ID = 2801;
	
	/**
	 * ride_id
	 */
	public final static String PARAM_KEY_RIDE_ID = "ride_id";

	public final static String API_URL = "2/$community/ride/$ride_id/last-known-position";

	public LMLastKnownRidePositionApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMLastKnownPositionApiResponse invoke(Long rideId) {
		LMLastKnownPositionApiResponse ret;
		if ((rideId == null) || (rideId == 0)) {
			ret = new LMLastKnownPositionApiResponse(400, ERROR_INVALID_RIDE_ID);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			// Keyed by the same name as the $ride_id segment of API_URL, and it is the only input
			// the request carries.
			paramsInUrl.put(PARAM_KEY_RIDE_ID, rideId);
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();

			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl, additionalParams);
			if (response != null) {
				ret = new LMLastKnownPositionApiResponse(response);	
			} else {
				ret = new LMLastKnownPositionApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
}
