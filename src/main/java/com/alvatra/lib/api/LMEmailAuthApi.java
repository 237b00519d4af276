/*
 * Starts email authentication through the legacy service handler, which posts the address as the
 * only payload entry. invoke rejects an empty address locally and builds the response from the
 * server reply together with the email it sent. It never returns null.
 */
package com.alvatra.lib.api;

import android.text.TextUtils;

import com.alvatra.lib.api.response.LMEmailAuthApiResponse;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.HashMap;

import org.apache.http.HttpStatus;

public class LMEmailAuthApi extends LMLegacyApi {
  // API Url
  public static final String API_URL              = "1/auth/email";

  // Parameter Keys
  public static final String PARAM_KEY_EMAIL      = "email";

  public LMEmailAuthApi(LMDefaultApplication app) {
    super(app);
  }

  public LMEmailAuthApiResponse invoke(String email) {
    LMEmailAuthApiResponse response;

    // Required parameters
    if(TextUtils.isEmpty(email) == false) {
      // TextUtils.isEmpty treats both null and "" as empty, so either one skips the request.
      LMLegacyAPIServiceHandler sh = new LMLegacyAPIServiceHandler(getApp());
      HashMap<String, Object> payload = new HashMap<String, Object>();
      payload.put(PARAM_KEY_EMAIL, email);
      LMJsonResponse jsonResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload);
      if (jsonResponse != null) {
        // The email is passed along with the reply so that the response carries the address it was
        // issued for.
        response = new LMEmailAuthApiResponse(jsonResponse, email);
      }
      else {
        // The handler returned null, so this falls back to code 601.
        response = new LMEmailAuthApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
      }
    }
    else {
      // Missing email.
      response = new LMEmailAuthApiResponse(HttpStatus.SC_BAD_REQUEST, LMEmailAuthApiResponse.ERROR_INVALID_EMAIL);
    }

    return response;
  }
}
