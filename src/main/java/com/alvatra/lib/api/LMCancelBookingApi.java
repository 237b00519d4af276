/*
 * Cancels a booking through an authenticated POST and wraps the result in a booking response.
 * invoke checks the booking id, places it in the URL-parameter map and sends no extra parameters.
 * Every path returns a non-null response: the server's reply when the handler returns one, and
 * otherwise status 400 with a local error code.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMBookingApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;

public class LMCancelBookingApi extends LMApi {
  // API Url
  public static final String API_URL                    = "2/$community/booking/$booking_id/cancel";

  // Parameter Keys
  public static final String PARAM_KEY_BOOKING_ID       = "booking_id";

  // Errors
  public static final int ERROR_INVALID_BOOKING_ID      = 2500 + 1;

  public LMCancelBookingApi(LMDefaultApplication app) {
    super(app);
  }

  public LMBookingApiResponse invoke(Long bookingId) {
    LMBookingApiResponse response;

    // Required parameters
    if(bookingId != null && bookingId != 0) {
      LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());

      HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
      // The key matches the $booking_id placeholder in API_URL.
      paramsInUrl.put(PARAM_KEY_BOOKING_ID, bookingId);

      List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
      LMApiResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl, additionalParams);
      if (serviceResponse != null) {
        response = new LMBookingApiResponse(serviceResponse);
      }
      else {
        // The handler returned null, so this falls back to code 601.
        response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
      }
    }
    else {
      // A null or zero id never reaches the network and yields code 2501.
      response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_BOOKING_ID);
    }

    return response;
  }
}
