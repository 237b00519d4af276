/*
 * Creates a hard booking for a specific car at a hotspot over a local time window, through an
 * authenticated POST. invoke checks each required argument, then sends the ids and both times as
 * form parameters. Every path returns a non-null booking response.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMBookingApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.utils.LMDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMCreateHardBookingApi extends LMApi {
  // API Url
  public static final String API_URL                    = "2/$community/book/hard";

  // Parameter Keys
  public static final String PARAM_KEY_HOTSPOT_ID       = "hotspot_id";
  public static final String PARAM_KEY_CAR_ID           = "car_id";
  public static final String PARAM_KEY_LOCAL_BEGIN      = "local_begin";
  public static final String PARAM_KEY_LOCAL_END        = "local_end";

  // Errors
  public static final int ERROR_INVALID_HOTSPOT_ID      = 2200 + 1;
  public static final int ERROR_INVALID_CAR_ID          = 2200 + 2;
  public static final int ERROR_INVALID_LOCAL_BEGIN     = 2200 + 3;
  public static final int ERROR_INVALID_LOCAL_END       = 2200 + 4;

  public LMCreateHardBookingApi(LMDefaultApplication app) {
    super(app);
  }

  /**
   * Checks run in a fixed order (hotspot, car, begin, end), and only the first failure is
   * reported. For example, hotspotId 0 with carId null yields 2201 alone. An id of zero counts as
   * missing, the same as null.
   */
  public LMBookingApiResponse invoke(Long hotspotId, Long carId, Calendar localBegin, Calendar localEnd) {
    LMBookingApiResponse response;

    // Required parameters
    if(hotspotId == null || hotspotId == 0) {
      response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_HOTSPOT_ID);
    }
    else if(carId == null || carId == 0) {
      response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_CAR_ID);
    }
    else if(localBegin == null) {
      response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_LOCAL_BEGIN);
    }
    else if(localEnd == null) {
      response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_LOCAL_END);
    }
    else {
      LMAuthenticatedAPIServiceHandler sh = new LMAuthenticatedAPIServiceHandler(getApp());

      // This map stays empty because API_URL has no placeholder other than $community.
      HashMap<String, Object> paramsInUrl = new HashMap<String, Object>();
      List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
      // Ids are sent as decimal strings, so carId 42 is sent as "42".
      additionalParams.add(new BasicNameValuePair(PARAM_KEY_HOTSPOT_ID, hotspotId.toString()));
      additionalParams.add(new BasicNameValuePair(PARAM_KEY_CAR_ID, carId.toString()));
      // Both Calendar values are formatted by LMDateUtils.getSQLDateTimeFromDate before sending.
      // The only check made on them here is for null.
      additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_BEGIN, LMDateUtils.getSQLDateTimeFromDate(localBegin)));
      additionalParams.add(new BasicNameValuePair(PARAM_KEY_LOCAL_END, LMDateUtils.getSQLDateTimeFromDate(localEnd)));
      LMApiResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, paramsInUrl, additionalParams);
      if (serviceResponse != null) {
        response = new LMBookingApiResponse(serviceResponse);
      }
      else {
        // The handler returned null, so this falls back to ERROR_GENERIC, code 601.
        response = new LMBookingApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
      }
    }

    return response;
  }
}
