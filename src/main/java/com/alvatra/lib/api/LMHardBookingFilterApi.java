/*
 * Queries the hard-booking filter endpoint with a GET for one hotspot and a local time window,
 * optionally narrowed by an events window. The full invoke checks the hotspot id, then begin, then
 * end, and returns a 400 with the first failing code without sending anything. The three-argument
 * overload delegates with no events window. Every value travels as a request parameter, with dates
 * formatted by LMDateUtils as SQL date-time strings, and the URL parameter map stays empty.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMHardBookingFilterApiResponse;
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

public class LMHardBookingFilterApi extends LMBookingFilterApi {
	
	/**
	 * local_begin
	 */
	public final static String PARAM_KEY_LOCAL_BEGIN = "local_begin";
	
	/**
	 * local_end
	 */
	public final static String PARAM_KEY_LOCAL_END = "local_end";
	
	/**
	 * local_events_begin
	 */
	public final static String PARAM_KEY_LOCAL_EVENTS_BEGIN = "local_events_begin";
	
	/**
	 * local_events_end
	 */
	public final static String PARAM_KEY_LOCAL_EVENTS_END = "local_events_end";

	public final static String API_URL = "2/$community/book/hard/filter";

	public LMHardBookingFilterApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMHardBookingFilterApiResponse invoke(Long hotspotId, Calendar localBegin, Calendar localEnd, Calendar localEventsBegin, Calendar localEventsEnd) {
		LMHardBookingFilterApiResponse ret;
		// Hotspot id 0 counts as missing, like null; when both hotspotId and localBegin are null,
		// only ERROR_INVALID_HOTSPOT_ID is reported.
		if ((hotspotId == null) || (hotspotId == 0)) {
			ret = new LMHardBookingFilterApiResponse(400, ERROR_INVALID_HOTSPOT_ID);
		} else if (localBegin == null) {
			ret = new LMHardBookingFilterApiResponse(400, ERROR_INVALID_LOCAL_BEGIN);
		} else if (localEnd == null) {
			ret = new LMHardBookingFilterApiResponse(400, ERROR_INVALID_LOCAL_END);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			// Asks for image URLs in relative form on every call; the flag name comes from the
			// base class.
			additionalParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_HOTSPOT_ID, hotspotId.toString()));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localBegin)));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_END, LMDateUtils.getSQLDateTimeFromDate(localEnd)));
			// The events window is sent only as a pair: if either bound is null, neither parameter
			// is added and the request carries just the main window.
			if ((localEventsBegin != null) && (localEventsEnd != null)) {
				additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_EVENTS_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localEventsBegin)));
				additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_EVENTS_END, LMDateUtils.getSQLDateTimeFromDate(localEventsEnd)));
			}
			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl, additionalParams);
			if (response != null) {
				// The hotspot id and the main window are passed to the response alongside the raw
				// result; the events window is not.
				ret = new LMHardBookingFilterApiResponse(response, hotspotId, localBegin, localEnd);	
			} else {
				ret = new LMHardBookingFilterApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
	
	public LMHardBookingFilterApiResponse invoke(Long hotspotId, Calendar localBegin, Calendar localEnd) {
		return invoke(hotspotId, localBegin, localEnd, null, null);
	}
}
