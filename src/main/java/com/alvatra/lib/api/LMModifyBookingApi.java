/*
 * Changes the begin and end times of an existing booking with an authenticated POST to the
 * booking's update-times URL. invoke checks the booking id, then begin, then end, and returns a
 * 400 with the first failing code without any request. The id is placed in the URL parameter map,
 * while both times travel as request parameters formatted by LMDateUtils as SQL date-time strings.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMBookingApiResponse;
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

public class LMModifyBookingApi extends LMApi {
	
	public static final int ERROR_INVALID_BOOKING_ID = 2301;
	
	public static final int ERROR_INVALID_LOCAL_BEGIN = 2302;
	
	public static final int ERROR_INVALID_LOCAL_END = 2303;

	/**
	 * booking_id
	 */
	public final static String PARAM_KEY_BOOKING_ID = "booking_id";
	
	/**
	 * local_begin
	 */	
	public final static String PARAM_KEY_LOCAL_BEGIN = "local_begin";
	
	/**
	 * local_end
	 */	
	public final static String PARAM_KEY_LOCAL_END = "local_end";

	public final static String API_URL = "2/$community/booking/$booking_id/update-times";

	public LMModifyBookingApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMBookingApiResponse invoke(Long bookingId, Calendar localBegin, Calendar localEnd) {
		LMBookingApiResponse ret;
		// Id 0 is rejected exactly like null.
		if ((bookingId == null) || (bookingId == 0)) {
			ret = new LMBookingApiResponse(400, ERROR_INVALID_BOOKING_ID);
		} else if (localBegin == null) {
			ret = new LMBookingApiResponse(400, ERROR_INVALID_LOCAL_BEGIN);
		} else if (localEnd == null) {
			ret = new LMBookingApiResponse(400, ERROR_INVALID_LOCAL_END);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> payload = new HashMap<String, Object>();
			// Although named payload, this map is passed in the URL-parameter position, and its
			// key matches the $booking_id segment of API_URL.
			payload.put(PARAM_KEY_BOOKING_ID, bookingId);
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			// Begin is added before end; whether end falls after begin is not checked here.
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localBegin)));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_END, LMDateUtils.getSQLDateTimeFromDate(localEnd)));

			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload, additionalParams);
			if (response != null) {
				// A null handler result becomes a 400 with ERROR_GENERIC instead of being returned
				// as null.
				ret = new LMBookingApiResponse(response);	
			} else {
				ret = new LMBookingApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
}
