/*
 * Fetches the check-ins recorded for one ride with an authenticated GET and wraps the reply in
 * LMCheckinsApiResponse. invoke never returns null: a null or zero ride id gets HTTP 400 with
 * ERROR_INVALID_PARAMS without any network call. A null service response gets 400 with
 * ERROR_GENERIC, and any other reply is parsed by the response class.
 */
package com.alvatra.commute.api;

import com.alvatra.commute.api.response.LMCheckinsApiResponse;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class LMCheckinsApi extends LMLegacyApi {
    final public static String API_URL = "1/$community/ride/$ride_id/check-ins";

    // Request params
    final public static String PARAM_KEY_RIDEID = "ride_id";

    public LMCheckinsApi(LMDefaultApplication app ){
        super(app);
    }

    public LMCheckinsApiResponse invoke(Long rideId) {
        LMCheckinsApiResponse response = null;
        // The null test must come first, because comparing the Long with 0 unboxes it. Zero is
        // rejected, but negative ids pass through to the request.
        if(rideId != null && rideId != 0) {
            LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

            HashMap<String, Object> payload = new HashMap<String, Object>();
            // The id goes in the payload under the same name as the $ride_id placeholder in
            // API_URL.
            payload.put(PARAM_KEY_RIDEID, rideId);

            LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload);
            if (serviceResponse != null) {
                response = new LMCheckinsApiResponse(serviceResponse);
            } else {
                response = new LMCheckinsApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_GENERIC);
            }
        }
        else {
            response = new LMCheckinsApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_INVALID_PARAMS);
        }
        return response;
    }
}
