/*
 * Requests soft tap-and-go filter results for a single hotspot with an authenticated GET. It
 * follows the same flow as the soft booking filter but has no time window. The id and the
 * relative-image flag go in the query string, and a null or 0 id is answered locally with 400 and
 * ERROR_INVALID_HOTSPOT_ID.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMSoftBookingFilterApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMSoftTapAndGoFilterApi extends LMBookingFilterApi {
	public static final String API_URL = "2/$community/tap-go/soft/filter";

	public LMSoftTapAndGoFilterApi(LMDefaultApplication app) {
		super(app);
	}

	public LMSoftBookingFilterApiResponse invoke(Long hotspotId) {
		LMSoftBookingFilterApiResponse result = null;

		if (hotspotId == null || (hotspotId != null && hotspotId.longValue() == 0)) {
			result = new LMSoftBookingFilterApiResponse(400, ERROR_INVALID_HOTSPOT_ID);
		} else {
			// There could be an API call.
			LMAuthenticatedAPIServiceHandler serviceHandler = new LMAuthenticatedAPIServiceHandler(getApp());
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			List<NameValuePair> additionalQueryStringParams = new ArrayList<NameValuePair>();
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_RELATIVE_URLS_FOR_IMAGES, "true"));
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_HOTSPOT_ID, hotspotId.toString()));
			LMApiResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, paramsInUrl,
					additionalQueryStringParams);
			if (response != null) {
				// Uses the two-argument response constructor, so no begin or end time is attached
				// to this result.
				result = new LMSoftBookingFilterApiResponse(response, hotspotId);
			} else {
				// A null handler reply is mapped to 400 with ERROR_GENERIC rather than returned as
				// null.
				result = new LMSoftBookingFilterApiResponse(400, ERROR_GENERIC);
			}
		}
		return result;
	}
}
