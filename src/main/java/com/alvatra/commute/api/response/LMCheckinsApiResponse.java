/*
 * Parses the server's list of check-ins for a ride into a map from user id to true, so a caller
 * can test whether a given user has checked in. The constructor fills the map only when check_ins
 * is a JSON array. Any other outcome leaves the map null and sets an error code. The overridden
 * isValid makes validity depend on the map being present, and toDict reports the map's string form
 * under check_ins.
 */
package com.alvatra.commute.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCheckinsApiResponse extends LMLegacyApiResponse {
    public static final int ERROR_INVALID_RIDEID = 1701;

    public static final String RESPONSE_KEY_CHECK_INS = "check_ins";
    public static final String RESPONSE_KEY_INVALID_RIDEID = "ride_does_not_exist";
    public static final String RESPONSE_KEY_USER_ID = "user_id";

    /**
     * Values are only ever true. For a user absent from the map, get returns null, meaning no
     * check-in was listed.
     */
    private HashMap<Long, Boolean> mIsCheckInByUserId = null;

    public LMCheckinsApiResponse(int responseCode, int errorCode) { super(responseCode, errorCode); }

    public LMCheckinsApiResponse(LMJsonResponse jsonResponse) {
        super(jsonResponse);

        // Calls super.isValid rather than isValid because the override also needs the map, which
        // is still null here, so it would always skip parsing.
        if (super.isValid() && !super.hasError()) {

            if (jsonResponse.isJsonObject()) {
                try {
                    if (jsonResponse.getJsonObj().has(RESPONSE_KEY_CHECK_INS)) {
                        if (jsonResponse.getJsonObj().get(RESPONSE_KEY_CHECK_INS) instanceof JSONArray) {
                            // Built locally and published only after the loop, so a JSONException
                            // partway through the array leaves the field null rather than half
                            // filled.
                            HashMap<Long, Boolean> isCheckInByUserId = new HashMap<>();

                            JSONArray checksJsonArray = jsonResponse.getJsonObj().getJSONArray(RESPONSE_KEY_CHECK_INS);

                            if (checksJsonArray != null) {
                                int checksLength = checksJsonArray.length();
                                if (checksLength > 0) {

                                    for (int i = 0; i < checksLength; i++) {
                                        // Entries that are not objects or that lack user_id are
                                        // skipped silently, and repeated ids collapse into one
                                        // key. For example, [{"user_id":5},{"user_id":5},"x"]
                                        // gives {5=true}. A user_id that is not a number makes
                                        // getLong throw, which fails the whole parse.
                                        if (checksJsonArray.get(i) instanceof  JSONObject) {
                                            JSONObject checkinJsonObj = checksJsonArray.getJSONObject(i);
                                            if (checkinJsonObj != null) {
                                                if (checkinJsonObj.has(RESPONSE_KEY_USER_ID)) {
                                                    Long userId = checkinJsonObj.getLong(RESPONSE_KEY_USER_ID);

                                                    isCheckInByUserId.put(userId, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // An empty array still yields an empty, non-null map, so the response
                            // counts as valid with nobody checked in.
                            setIsCheckInByUserId(isCheckInByUserId);
                        } else {
                            LMLogUtils.e("check_ins object  in response should be a JSON array.");
                            setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                        }

                    } else {
                        LMLogUtils.e("check_ins object is missing in response.");
                        // A missing list is put down to ride_does_not_exist when that flag is true
                        // (1701). Otherwise the code is generic.
                        if (jsonResponse.getJsonObj().has(RESPONSE_KEY_INVALID_RIDEID) && jsonResponse.getJsonObj().getBoolean(RESPONSE_KEY_INVALID_RIDEID)) {
                            setErrorCode(ERROR_INVALID_RIDEID);
                        } else {
                            if (jsonResponse.getJsonObj().has(LMLegacyApi.RESPONSE_KEY_ERROR)) {
                                String errorString = jsonResponse.getJsonObj().getString(LMLegacyApi.RESPONSE_KEY_ERROR);
                                LMLogUtils.e(String.format("Response error: %s", errorString));
                            }

                            // Server response was not formatted as expected
                            setErrorCode(LMBaseApi.ERROR_GENERIC);
                        }
                    }

                } catch (JSONException e) {
                    LMLogUtils.e("JSONException when parsing check_ins object in response.", e);
                    setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                } catch (Exception e) {
                    LMLogUtils.e("Exception when parsing check_ins object in response.", e);
                    setErrorCode(LMBaseApi.ERROR_GENERIC);
                }
            } else {
                setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
            }
        }
    }

    @Override
    public Boolean isValid() {
        // Valid only when the base is valid and the map was built, so every error path in the
        // constructor makes this false.
        return super.isValid() && (getIsCheckInByUserId() != null);
    }

    public HashMap<Long, Boolean> getIsCheckInByUserId() {
        return mIsCheckInByUserId;
    }

    public void setIsCheckInByUserId(HashMap<Long, Boolean> isCheckInByUserId) {
        mIsCheckInByUserId = isCheckInByUserId;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> dict = super.toDict();

        dict.put(RESPONSE_KEY_CHECK_INS, (getIsCheckInByUserId() != null) ? getIsCheckInByUserId().toString() : null);

        return dict;
    }
}
