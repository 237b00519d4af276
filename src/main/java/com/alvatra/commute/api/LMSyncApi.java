/*
 * Calls the community update endpoint with an authenticated GET and no parameters, and returns the
 * reply parsed by LMSyncApiResponse. If the service handler returns nothing, the result is an HTTP
 * 400 response with ERROR_GENERIC, so invoke never returns null.
 */
package com.alvatra.commute.api;

import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class LMSyncApi extends LMLegacyApi {
    final public static String API_URL = "1/$community/update";

    public LMSyncApi(LMDefaultApplication app ){
        super(app);
    }

    public LMSyncApiResponse invoke() {
        LMSyncApiResponse response = null;
        LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

        // No request parameters are needed, but an empty map is still passed to the service call.
        HashMap<String, Object> payload = new HashMap<String, Object>();

        LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload);
        if (serviceResponse != null) {
            response = new LMSyncApiResponse(serviceResponse);
        } else {
            // This fallback is the only error path, since there is no input to validate.
            response = new LMSyncApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_GENERIC);
        }
        return response;
    }
}
