/*
 * Fetches the app configuration through the legacy service handler with a GET that always adds
 * output=json. The raw JSON response is checked before it is wrapped: a clean JSON-object reply or
 * any server-reported error is passed on as is. Everything else becomes a local 400 error.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.api.response.LMConfigApiResponse;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.service.LMLegacyAPIServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LMConfigApi extends LMLegacyApi {
  // API Url
  public static final String API_URL              = "1/android/config";

  // Parameter Keys
  public static final String PARAM_KEY_OUTPUT     = "output";

  // Parameter Values
  public static final String PARAM_VALUE_OUTPUT_JSON  = "json";

  public LMConfigApi(LMDefaultApplication app) {
    super(app);
  }

  public LMConfigApiResponse invoke() {
    // Build the request.
    LMLegacyAPIServiceHandler sh = new LMLegacyAPIServiceHandler(getApp());
    HashMap<String, Object> payload = new HashMap<String, Object>();
    List<NameValuePair> additionalParams = new ArrayList<NameValuePair>();
    additionalParams.add(new BasicNameValuePair(PARAM_KEY_OUTPUT, PARAM_VALUE_OUTPUT_JSON));
    LMJsonResponse response = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload, additionalParams);
    // Responses that report an error are wrapped unchanged, so the caller sees the server's own
    // error instead of a local code.
    if(response != null) {
      // Object is valid, no transport or remote level errors.
      if((response.isValid() == true && response.hasError() == false && response.isJsonObject() == true) ||
          (response.hasError() == true)) {
        // Populate the config response from this response.
        return new LMConfigApiResponse(response);
      }
      else {
        // Unknown error.
        if(response.isJsonObject() == false) {
          // For example, a valid, error-free reply whose body is not a JSON object, such as an
          // array, yields code 603.
          return new LMConfigApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_INVALID_JSON);
        }
        // Reached when the body is a JSON object but the response is not valid, and this yields
        // code 601.
        return new LMConfigApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
      }
    }
    else {
      // Unknown error.
      return new LMConfigApiResponse(HttpStatus.SC_BAD_REQUEST, ERROR_GENERIC);
    }
  }
}
