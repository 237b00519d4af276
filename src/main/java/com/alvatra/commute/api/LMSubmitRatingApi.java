/*
 * Posts a rating and comments for a ride and translates the JSON reply into error codes on the
 * LMJsonResponse before wrapping it in LMLegacyApiResponse. A rated value of true leaves the
 * response without an error code. When rated is false, the invalid-ride and invalid-rating flags
 * select ERROR_INVALID_RIDEID or ERROR_INVALID_RATING. A reply missing rated entirely maps to
 * ERROR_GENERIC. A null or invalid rating gets HTTP 400 with ERROR_INVALID_PARAMS and sends
 * nothing.
 */
package com.alvatra.commute.api;

import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.model.LMRating;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;
import com.alvatra.lib.service.LMHttpServiceHandler;
import com.alvatra.lib.utils.LMLogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMSubmitRatingApi extends LMLegacyApi {
    final public static String API_URL = "1/$community/ride/$ride_id/rate";

    // Request params
    final public static String PARAM_KEY_RIDEID = "ride_id";
    final public static String PARAM_KEY_RATING = "rating";
    final public static String PARAM_KEY_COMMENTS = "comments";
    final public static String RESPONSE_KEY_RATED = "rated";
    final public static String RESPONSE_KEY_INVALID_RIDEID = "ride_does_not_exist";
    final public static String RESPONSE_KEY_INVALID_RATING = "invalid_rating";

    public LMSubmitRatingApi(LMDefaultApplication app ){
        super(app);
    }

    /**
     * Endpoint-specific codes set on the service response alongside the inherited ERROR_* codes.
     */
    final public static int ERROR_INVALID_RIDEID = 1201;
    final public static int ERROR_INVALID_RATING = 1202;

    public LMLegacyApiResponse invoke(LMRating rating) {
        LMLegacyApiResponse response = null;
        if(rating != null && rating.isValid()) {
            LMAuthenticatedLegacyAPIServiceHandler sh = new LMAuthenticatedLegacyAPIServiceHandler(getApp());

            HashMap<String, Object> payload = new HashMap<String, Object>();
            payload.put(PARAM_KEY_RIDEID, rating.getRideId());
            payload.put(PARAM_KEY_RATING, rating.getRating());
            // Comments are put in the payload as returned by getComments, with no check here for
            // null or empty text.
            payload.put(PARAM_KEY_COMMENTS, rating.getComments());

            LMJsonResponse serviceResponse = sh.makeLMAPIServiceCall(API_URL, LMHttpServiceHandler.POST, payload);
            if (serviceResponse != null) {
                // Only a valid reply with no error code yet is examined for the rated flags.
                if(serviceResponse.isValid() && !serviceResponse.hasError()) {
                    if (serviceResponse.isJsonObject()) {
                        JSONObject jsonResponse = serviceResponse.getJsonObj();
                        try {
                            if (jsonResponse.has(RESPONSE_KEY_RATED)) {
                                // Both flags are checked independently, so when both are true the
                                // later assignment wins and the result is ERROR_INVALID_RATING.
                                // When rated is false but neither flag is true, no error code is
                                // set at all.
                                if (!jsonResponse.getBoolean(RESPONSE_KEY_RATED)) {
                                    if (jsonResponse.has(RESPONSE_KEY_INVALID_RIDEID) && jsonResponse.getBoolean(RESPONSE_KEY_INVALID_RIDEID)) {
                                        serviceResponse.setErrorCode(ERROR_INVALID_RIDEID);
                                    }
                                    if (jsonResponse.has(RESPONSE_KEY_INVALID_RATING) && jsonResponse.getBoolean(RESPONSE_KEY_INVALID_RATING)) {
                                        serviceResponse.setErrorCode(ERROR_INVALID_RATING);
                                    }
                                }
                            }
                            else {
                                // A reply without rated counts as a failure; any error text the
                                // server sent is only logged, not copied onto the response.
                                if(jsonResponse.has(RESPONSE_KEY_ERROR)){
                                    String error = jsonResponse.getString(RESPONSE_KEY_ERROR);
                                    LMLogUtils.e(String.format("Response error: %s", error));
                                }
                                serviceResponse.setErrorCode(ERROR_GENERIC);
                            }
                        } catch (JSONException e) {
                            LMLogUtils.e("JSONException", e);
                            // Unlike LMGetRatingApi, a value that cannot be read as the expected
                            // type is reported here as ERROR_INVALID_JSON.
                            serviceResponse.setErrorCode(ERROR_INVALID_JSON);
                        } catch (Exception e) {
                            LMLogUtils.e("Exception", e);
                            serviceResponse.setErrorCode(ERROR_GENERIC);
                        }
                    }
                    else {
                        // A reply that is not a JSON object, such as an array, cannot carry the
                        // rated flag and is reported as invalid JSON.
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
                // A synthetic 400 stands in for a missing reply, so the wrapper is always built
                // from a non-null response.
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
