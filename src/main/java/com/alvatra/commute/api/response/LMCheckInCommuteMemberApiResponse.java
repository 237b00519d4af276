/*
 * Interprets the server's JSON reply to a check-in request for a commute member, turning a failed
 * check-in into one of three specific error codes or a generic one. The constructor lets the base
 * class handle the reply first, and only inspects the body when the reply is valid and error-free.
 * Any throw while reading fields becomes ERROR_INVALID_JSON or ERROR_GENERIC. The check-in passed
 * in by the caller is kept unchanged for toDict and is never read from the reply.
 */
package com.alvatra.commute.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.model.LMCheckIn;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMCheckInCommuteMemberApiResponse extends LMLegacyApiResponse {

    public static final int ERROR_INVALID_RIDE_ID = 1601;
    public static final int ERROR_INVALID_USER_ID = 1602;
    public static final int ERROR_USER_ALREADY_CHECKED_IN = 1603;

    public static final String PARAM_KEY_CHECK_IN = "check_in";

    public static final String RESPONSE_KEY_CHECK_IN = "check_in";
    public static final String RESPONSE_KEY_INVALID_RIDE_ID = "ride_does_not_exist";
    public static final String RESPONSE_KEY_INVALID_USER = "invalid_user";
    public static final String RESPONSE_KEY_USER_ALREADY_CHECKED_IN = "user_already_checked_in";

    private LMCheckIn mCheckIn;

    /**
     * Carries only a status and an error code, so mCheckIn stays null and toDict writes null under
     * check_in.
     */
    public LMCheckInCommuteMemberApiResponse(int responseCode, int errorCode) {
        super(responseCode, errorCode);
    }

    public LMCheckInCommuteMemberApiResponse(LMJsonResponse jsonResponse, LMCheckIn checkIn) {

        super(jsonResponse);
        // Stored before any parsing, so the caller's check-in is kept even when a later step sets
        // an error code.
        setCheckIn(checkIn);

        if (jsonResponse.isValid() && !jsonResponse.hasError()) {

            // Check response result
            if (jsonResponse.isJsonObject()) {
                JSONObject response = jsonResponse.getJsonObj();

                try {
                    if (response.has(RESPONSE_KEY_CHECK_IN)) {
                        // getBoolean throws JSONException if the value is neither a boolean nor a
                        // true/false string. That lands in the catch below as ERROR_INVALID_JSON.
                        if (!response.getBoolean(RESPONSE_KEY_CHECK_IN)) {

                            // The flags are tried in order and the first true one wins: a body
                            // with both ride_does_not_exist and invalid_user set to true gets
                            // 1601.
                            if (response.has(RESPONSE_KEY_INVALID_RIDE_ID) && response.getBoolean(RESPONSE_KEY_INVALID_RIDE_ID)) {
                                setErrorCode(ERROR_INVALID_RIDE_ID);
                            } else if (response.has(RESPONSE_KEY_INVALID_USER) && response.getBoolean(RESPONSE_KEY_INVALID_USER)) {
                                setErrorCode(ERROR_INVALID_USER_ID);
                            } else if (response.has(RESPONSE_KEY_USER_ALREADY_CHECKED_IN) && response.getBoolean(RESPONSE_KEY_USER_ALREADY_CHECKED_IN)) {
                                setErrorCode(ERROR_USER_ALREADY_CHECKED_IN);
                            }

                        }
                    }
                    else {

                        // A reply with no check_in key is not a check-in result. Any server error
                        // text is only logged, and the code is generic either way.
                        if (response.has(LMLegacyApi.RESPONSE_KEY_ERROR)) {
                            String errorString = response.getString(LMLegacyApi.RESPONSE_KEY_ERROR);
                            LMLogUtils.e(String.format("Response error: %s", errorString));
                        }

                        // Server response was not formatted as expected
                        setErrorCode(LMBaseApi.ERROR_GENERIC);
                    }
                } catch (JSONException e) {
                    LMLogUtils.e("JSONException", e);
                    setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                } catch (Exception e) {
                    LMLogUtils.e("Exception", e);
                    setErrorCode(LMBaseApi.ERROR_GENERIC);
                }
            } else {
                setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
            }
        }
    }

    public LMCheckIn getCheckIn() {
        return mCheckIn;
    }

    public void setCheckIn(LMCheckIn checkIn) {
        mCheckIn = checkIn;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> dict = super.toDict();
        dict.put(PARAM_KEY_CHECK_IN, (mCheckIn != null) ? mCheckIn.toString() : null);
        return dict;
    }
}
