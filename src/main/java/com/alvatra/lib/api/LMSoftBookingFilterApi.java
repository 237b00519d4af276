/*
 * Fetches soft booking filter results for one hotspot over a local time window with an
 * authenticated GET. Inputs are checked in order (hotspot id, then begin, then end), and the first
 * failure returns a 400 with its own error code before any handler is created. The id and both
 * times travel as query-string pairs while the URL parameter map stays empty. On success the
 * response is wrapped together with the request arguments.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMSoftBookingFilterApiResponse;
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

public class LMSoftBookingFilterApi extends LMBookingFilterApi {
	public static final String API_URL = "2/$community/book/soft/filter";

	public LMSoftBookingFilterApi(LMDefaultApplication app) {
		super(app);
	}

	public LMSoftBookingFilterApiResponse invoke(Long hotspotId, Calendar localBegin, Calendar localEnd) {
		LMSoftBookingFilterApiResponse result = null;

		// A null id and an id of 0 are both rejected; any other value, negative ones included,
		// passes this check.
		if (hotspotId == null || (hotspotId != null && hotspotId.longValue() == 0)) {
			result = new LMSoftBookingFilterApiResponse(400, ERROR_INVALID_HOTSPOT_ID);
		} else if (localBegin == null) {
			result = new LMSoftBookingFilterApiResponse(400, ERROR_INVALID_LOCAL_BEGIN);
		} else if (localEnd == null) {
			result = new LMSoftBookingFilterApiResponse(400, ERROR_INVALID_LOCAL_END);
		} else {
			// There could be an API call.
			LMAuthenticatedAPIServiceHandler serviceHandler = new LMAuthenticatedAPIServiceHandler(getApp());
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			List<NameValuePair> additionalQueryStringParams = new ArrayList<NameValuePair>();
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_HOTSPOT_ID, hotspotId.toString()));
			// Begin and end are converted by LMDateUtils.getSQLDateTimeFromDate before being sent
			// as strings; begin is not checked to come before end.
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localBegin)));
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_END, LMDateUtils.getSQLDateTimeFromDate(localEnd)));

			LMApiResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl,
					additionalQueryStringParams);
			// A null from the handler becomes 400 with ERROR_GENERIC, so every path returns a
			// non-null result.
			if (response != null) {
				result = new LMSoftBookingFilterApiResponse(response, hotspotId, localBegin, localEnd);
			} else {
				result = new LMSoftBookingFilterApiResponse(400, ERROR_GENERIC);
			}
		}
		return result;
	}
}
