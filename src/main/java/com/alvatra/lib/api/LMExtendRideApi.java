/*
 * Extends an existing ride to a new local end time by POSTing to the ride's extend endpoint
 * through the authenticated service handler. invoke checks its inputs first and, when one fails,
 * returns a 400 response carrying a local error code without making any request. Otherwise the
 * ride id goes into the URL parameters, the end time into the request parameters, and the
 * handler's result is wrapped as a ride response.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMRideApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.utils.LMDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMExtendRideApi extends LMApi {
	
	public static final int ERROR_INVALID_RIDE_ID = 2401;
	
	public static final int ERROR_INVALID_LOCAL_END = 2403;

	/**
	 * ride_id
	 */
	public final static String PARAM_KEY_RIDE_ID = "ride_id";
	
	/**
	 * local_end
	 */	
	public final static String PARAM_KEY_LOCAL_END = "local_end";

	public final static String API_URL = "2/$community/ride/$ride_id/extend";

	public LMExtendRideApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMRideApiResponse invoke(Long rideId, Calendar localEnd) {
		LMRideApiResponse ret;
		// A zero id is treated the same as null, so 0L is rejected with ERROR_INVALID_RIDE_ID
		// before the end time is even checked.
		if ((rideId == null) || (rideId == 0)) {
			ret = new LMRideApiResponse(400, ERROR_INVALID_RIDE_ID);
		} else if (localEnd == null) {
			ret = new LMRideApiResponse(400, ERROR_INVALID_LOCAL_END);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			// Keyed with the same name as the $ride_id segment of API_URL.
			paramsInUrl.put(PARAM_KEY_RIDE_ID, rideId);
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_END, LMDateUtils.getSQLDateTimeFromDate(localEnd)));

			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl, additionalParams);
			// A null result from the handler is reported as a 400 with ERROR_GENERIC, so callers
			// always receive a response object rather than null.
			if (response != null) {
				ret = new LMRideApiResponse(response);	
			} else {
				ret = new LMRideApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
}
