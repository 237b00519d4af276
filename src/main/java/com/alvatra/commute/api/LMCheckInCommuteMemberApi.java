/*
 * Posts a check-in of one user to one ride through the authenticated legacy service handler and
 * wraps the outcome in LMCheckInCommuteMemberApiResponse. invoke never returns null. A null or
 * invalid check-in gets HTTP 400 with ERROR_INVALID_PARAMS and makes no network call. A null
 * service response gets 400 with ERROR_GENERIC, and any other reply is handed to the response
 * class along with the check-in.
 */
package com.alvatra.commute.api;

import com.alvatra.commute.api.response.LMCheckInCommuteMemberApiResponse;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.model.LMCheckIn;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class LMCheckInCommuteMemberApi extends LMLegacyApi {
    /**
     * PARAM_KEY_RIDE_ID carries the same name as the $ride_id placeholder in this path.
     */
    final public static String API_URL = "1/$community/ride/$ride_id/check-in";

    // Request params
    final public static String PARAM_KEY_RIDE_ID = "ride_id";
    final public static String PARAM_KEY_USER_ID = "user_id";

    public LMCheckInCommuteMemberApi(LMDefaultApplication app ){
        super(app);
    }

    public LMCheckInCommuteMemberApiResponse invoke(LMCheckIn checkIn) {
        LMCheckInCommuteMemberApiResponse response = null;
        // isValid() is the only guard before getRide() and getUser() are dereferenced for their
        // ids.
        if(checkIn != null && checkIn.isValid()) {
            LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

            HashMap<String, Object> payload = new HashMap<String, Object>();
            payload.put(PARAM_KEY_RIDE_ID, checkIn.getRide().getId());
            payload.put(PARAM_KEY_USER_ID, checkIn.getUser().getId());

            LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload);
            if (serviceResponse != null) {
                // The check-in is passed along so the parsed response stays tied to the request
                // that produced it.
                response = new LMCheckInCommuteMemberApiResponse(serviceResponse, checkIn);
            } else {
                // A missing service response is turned into a 400 result, so callers always get an
                // object to inspect rather than null.
                response = new LMCheckInCommuteMemberApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_GENERIC);
            }
        }
        else {
            response = new LMCheckInCommuteMemberApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_INVALID_PARAMS);
        }
        return response;
    }
}
