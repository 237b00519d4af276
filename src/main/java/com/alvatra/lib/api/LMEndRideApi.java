/*
 * Ends a ride through an authenticated POST and wraps the server reply in an end-ride response.
 * invoke checks the ride id, puts it in the URL-parameter map and sends no extra parameters. Every
 * path returns a non-null response, with status 400 and a local code when no request is made or
 * the handler returns nothing.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMEndRideApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public class LMEndRideApi extends LMApi {
  // API Url
  public static final String API_URL                      = "2/$community/ride/$ride_id/end";

  // Parameter Keys
  public static final String PARAM_KEY_RIDE_ID            = "ride_id";

  // Errors
  public static final int ERROR_INVALID_RIDE_ID           = 2600 + 1;

  public LMEndRideApi(LMDefaultApplication app) {
    super(app);
  }

  public LMEndRideApiResponse invoke(Long rideId) {
    LMEndRideApiResponse response;

    // Required parameters
    if(rideId != null && rideId != 0) {
      LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());

      HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
      // The map key matches the $ride_id placeholder in API_URL.
      paramsInUrl.put(PARAM_KEY_RIDE_ID, rideId);

      List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
      LMApiResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl, additionalParams);
      if (serviceResponse != null) {
        response = new LMEndRideApiResponse(serviceResponse);
      }
      else {
        // The handler returned null, so this falls back to ERROR_GENERIC, code 601.
        response = new LMEndRideApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
      }
    }
    else {
      // A null or zero id skips the network and yields code 2601.
      response = new LMEndRideApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_RIDE_ID);
    }

    return response;
  }
}
