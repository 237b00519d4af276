/*
 * Requests the rating stored for one ride and classifies the reply by setting error codes on the
 * LMJsonResponse before wrapping it in LMLegacyApiResponse. A JSON object containing a rating key
 * counts as success. Without that key, a true no_rating flag maps to ERROR_NO_RATING, a true
 * ride_does_not_exist flag maps to ERROR_INVALID_RIDEID, and anything else maps to ERROR_GENERIC
 * with any server error text logged. Invalid inputs and missing responses become HTTP 400 results,
 * so invoke never returns null.
 */
package com.alvatra.commute.api;

import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.utils.LMLogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMGetRatingApi extends LMLegacyApi {
    final public static String API_URL = "1/$community/ride/$ride_id/getRate";

    // Request params
    final public static String PARAM_KEY_RIDEID = "ride_id";
    final public static String RESPONSE_KEY_RATING = "rating";
    final public static String RESPONSE_KEY_NO_RATING = "no_rating";
    final public static String RESPONSE_KEY_INVALID_RIDEID = "ride_does_not_exist";

    public LMGetRatingApi(LMDefaultApplication app ){
        super(app);
    }

    /**
     * Endpoint-specific codes set on the service response alongside the inherited ERROR_* codes;
     * the rating submit endpoint uses a separate 12xx range.
     */
    final public static int ERROR_INVALID_RIDEID = 1301;
    final public static int ERROR_NO_RATING = 1302;

    /**
     * Only a null or zero ride id is rejected up front; negative ids are sent.
     */
    public LMLegacyApiResponse invoke(Long rideId) {
        LMLegacyApiResponse response = null;
        if(rideId != null && rideId != 0) {
            LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

            HashMap<String, Object> payload = new HashMap<String, Object>();
            payload.put(PARAM_KEY_RIDEID, rideId);

            LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.GET, payload);
            if (serviceResponse != null) {
                // Only a valid reply with no error code yet is inspected for rating keys.
                if(serviceResponse.isValid() && !serviceResponse.hasError()) {
                    if (serviceResponse.isJsonObject()) {
                        JSONObject jsonResponse = serviceResponse.getJsonObj();
                        try {
                            // When the rating key is present no error code is set, and the value
                            // is left in the JSON for the caller to read.
                            if (!jsonResponse.has(RESPONSE_KEY_RATING)) {
                                // no_rating is tested first, so a body where both flags are true
                                // yields ERROR_NO_RATING. A flag present but false falls through
                                // to the generic branch.
                                if (jsonResponse.has(RESPONSE_KEY_NO_RATING) && jsonResponse.getBoolean(RESPONSE_KEY_NO_RATING)) {
                                    serviceResponse.setErrorCode(ERROR_NO_RATING);
                                } else if (jsonResponse.has(RESPONSE_KEY_INVALID_RIDEID) && jsonResponse.getBoolean(RESPONSE_KEY_INVALID_RIDEID)) {
                                    serviceResponse.setErrorCode(ERROR_INVALID_RIDEID);
                                } else {
                                    if(jsonResponse.has(RESPONSE_KEY_ERROR)){
                                        String error = jsonResponse.getString(RESPONSE_KEY_ERROR);
                                        LMLogUtils.e(String.format("Response error: %s", error));
                                    }
                                    serviceResponse.setErrorCode(ERROR_GENERIC);
                                }
                            }
                        } catch (JSONException e) {
                            // Raised when a flag or error field holds a value getBoolean or
                            // getString cannot convert; it is reported as ERROR_GENERIC here.
                            LMLogUtils.e("JSONException", e);
                            serviceResponse.setErrorCode(ERROR_GENERIC);
                        } catch (Exception e) {
                            LMLogUtils.e("Exception", e);
                            serviceResponse.setErrorCode(ERROR_GENERIC);
                        }
                    }
                    else {
                        // A reply that parsed but is not a JSON object, such as an array, is
                        // reported as invalid JSON.
                        serviceResponse.setErrorCode(ERROR_INVALID_JSON);
                    }
                }
                else if (!serviceResponse.hasError()) {
                    if(!serviceResponse.isJsonObject()) {
                        serviceResponse.setErrorCode(ERROR_INVALID_JSON);
                    }
                    else {
                        serviceResponse.setErrorCode(ERROR_GENERIC);
                    }
                }
            } else {
                // Replaces a missing reply with a synthetic 400 so the wrapper below is always
                // built from a non-null response.
                serviceResponse = new LMJsonResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_GENERIC);
            }
            response = new LMLegacyApiResponse(serviceResponse);
        }
        else {
            response = new LMLegacyApiResponse(HttpURLConnection.HTTP_BAD_REQUEST, ERROR_INVALID_PARAMS);
        }
        return response;
    }
}
