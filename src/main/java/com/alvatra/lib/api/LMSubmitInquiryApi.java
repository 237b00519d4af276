/*
 * Submits an inquiry about a hotspot with an authenticated POST and wraps the reply in an
 * LMGenericApiResponse. The hotspot id is checked first, then the inquiry type, then the message.
 * The first one that is missing yields a 400 with that field's 29xx code, and no request is sent.
 * The id goes into the URL parameter map, while the type and message travel as name-value pairs.
 */
package com.alvatra.lib.api;

import android.text.TextUtils;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMGenericApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMSubmitInquiryApi extends LMApi {
	/**
	 * The $hotspot_id segment has the same name as PARAM_KEY_HOTSPOT_ID, which is the key invoke
	 * puts into the URL parameter map.
	 */
	public static final String API_URL = "2/$community/hotspot/$hotspot_id/inquiry";

	public static final String PARAM_KEY_HOTSPOT_ID = "hotspot_id";
	public static final String PARAM_KEY_INQUIRY_TYPE = "inquiry_type";
	public static final String PARAM_KEY_INQUIRY_MESSAGE = "inquiry_message";

	/**
	 * These are the listed values for inquiry_type, but invoke only checks that the type is
	 * non-empty, so any other string is sent unchanged.
	 */
	public static final String INQUIRY_TYPE_PROBLEM_ACCESSING_VEHICLE = "PROBLEM_ACCESSING_VEHICLE";
	public static final String INQUIRY_TYPE_PROBLEM_WITH_VEHICLE = "PROBLEM_WITH_VEHICLE";
	public static final String INQUIRY_TYPE_OTHER = "OTHER";

	public static final int ERROR_INVALID_HOTSPOT_ID = 2901;
	public static final int ERROR_INVALID_INQUIRY_TYPE = 2902;
	public static final int ERROR_INVALID_INQUIRY_MESSAGE = 2903;

	public LMSubmitInquiryApi(LMDefaultApplication app) {
		super(app);
	}

	public LMGenericApiResponse invoke(Long hotspotId, String inquiryType, String inquiryMessage) {
		LMGenericApiResponse result = null;

		// A null or 0 id fails here; a type or message check is never reached in that case.
		if (hotspotId == null || (hotspotId != null && hotspotId.longValue() == 0)) {
			result = new LMGenericApiResponse(400, ERROR_INVALID_HOTSPOT_ID);
		} else if (TextUtils.isEmpty(inquiryType)) {
			result = new LMGenericApiResponse(400, ERROR_INVALID_INQUIRY_TYPE);
		} else if (TextUtils.isEmpty(inquiryMessage)) {
			result = new LMGenericApiResponse(400, ERROR_INVALID_INQUIRY_MESSAGE);
		} else {
			// There could be an API call.
			LMAuthenticatedAPIServiceHandler serviceHandler = new LMAuthenticatedAPIServiceHandler(getApp());
			HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
			// The id is stored as a Long object, not a string, unlike the filter calls that put it
			// in the query string.
			paramsInUrl.put(PARAM_KEY_HOTSPOT_ID, hotspotId);
			List<NameValuePair> additionalQueryStringParams = new ArrayList<NameValuePair>();
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_INQUIRY_TYPE, inquiryType));
			additionalQueryStringParams.add(new BasicNameValuePair(PARAM_KEY_INQUIRY_MESSAGE, inquiryMessage));
			LMApiResponse response = serviceHandler.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl,
					additionalQueryStringParams);
			// A null handler reply becomes 400 with ERROR_GENERIC, so callers always get a
			// response object.
			if (response != null) {
				result = new LMGenericApiResponse(response);
			} else {
				result = new LMGenericApiResponse(400, ERROR_GENERIC);
			}
		}
		return result;
	}
}
