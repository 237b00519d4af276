/*
 * Fetches the hard tap-and-go filter for one hotspot with a GET through the authenticated handler,
 * returning the same response type as the hard-booking filter. Only the hotspot id is required;
 * the events window is optional. The one-argument overload calls the full method with both bounds
 * null. Parameters go in the request parameter list, and the URL map stays empty.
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

public class LMHardTapAndGoFilterApi extends LMBookingFilterApi {
	
	/**
	 * local_events_begin
	 */
	public final static String PARAM_KEY_LOCAL_EVENTS_BEGIN = "local_events_begin";
	
	/**
	 * local_events_end
	 */
	public final static String PARAM_KEY_LOCAL_EVENTS_END = "local_events_end";

	public final static String API_URL = "2/$community/tap-go/hard/filter";

	public LMHardTapAndGoFilterApi(LMDefaultApplication app) {
		super(app);
	}
	
	public LMHardBookingFilterApiResponse invoke(Long hotspotId, Calendar localEventsBegin, Calendar localEventsEnd) {
		LMHardBookingFilterApiResponse ret;
		// A null or 0 hotspot id yields a 400 with ERROR_INVALID_HOTSPOT_ID and no request.
		if ((hotspotId == null) || (hotspotId == 0)) {
			ret = new LMHardBookingFilterApiResponse(400, ERROR_INVALID_HOTSPOT_ID);
		} else {
			LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());	
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
			additionalParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
			additionalParams.add(new BasicNameValuePair(PARAM_KEY_HOTSPOT_ID, hotspotId.toString()));
			// Both bounds must be non-null for either to be sent, so a begin without an end is
			// dropped without any error.
			if ((localEventsBegin != null) && (localEventsEnd != null)) {
				additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_EVENTS_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localEventsBegin)));
				additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_EVENTS_END, LMDateUtils.getSQLDateTimeFromDate(localEventsEnd)));
			}

			LMApiResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl, additionalParams);
			if (response != null) {
				// Unlike the hard-booking filter, only the hotspot id is attached to the response,
				// since this call has no main time window.
				ret = new LMHardBookingFilterApiResponse(response, hotspotId);	
			} else {
				ret = new LMHardBookingFilterApiResponse(400, ERROR_GENERIC);
			}
		}

		return ret;
	}
	
	public LMHardBookingFilterApiResponse invoke(Long hotspotId) {
		return invoke(hotspotId, null, null);
	}
}
