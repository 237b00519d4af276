/*
 * Fetches the reported position of one commute driver with an authenticated GET and returns it as
 * LMTrackCommuteDriverApiResponse. TrackDriverActivity reads that response type for the driver's
 * position and timestamp. A null or zero driver id gets HTTP 400 with the response class's own
 * ERROR_INVALID_DRIVER code instead of ERROR_INVALID_PARAMS. A null service reply gets 400 with
 * ERROR_GENERIC.
 */
package com.alvatra.commute.api;

import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class LMTrackCommuteDriverApi extends LMLegacyApi {
    final public static String API_URL = "1/$community/commute/driver/$driver_id/position";

    // Request params
    final public static String PARAM_KEY_DRIVERID = "driver_id";

    public LMTrackCommuteDriverApi(LMDefaultApplication app ){
        super(app);
    }

    public LMTrackCommuteDriverApiResponse invoke(Long driverId) {
        LMTrackCommuteDriverApiResponse response = null;
        // The null check has to come first, because comparing the Long with 0 unboxes it. Negative
        // ids are not rejected.
        if(driverId != null && driverId != 0) {
            LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

            HashMap<String, Object> payload = new HashMap<String, Object>();
            // The id goes in the payload under the same name as the $driver_id placeholder in
            // API_URL.
            payload.put(PARAM_KEY_DRIVERID, driverId);

            LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload);
            if (serviceResponse != null) {
                response = new LMTrackCommuteDriverApiResponse(serviceResponse);
            } else {
                response = new LMTrackCommuteDriverApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_GENERIC);
            }
        }
        else {
            // Callers can tell a bad driver id apart from other failures by this code, which is
            // defined on the response class.
            response = new LMTrackCommuteDriverApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, LMTrackCommuteDriverApiResponse.ERROR_INVALID_DRIVER);
        }
        return response;
    }
}
