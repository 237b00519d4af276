/*
 * Reads a sync reply into the signed-in user and, when present, the commute that user belongs to.
 * The constructor runs only on a valid, error-free JSON object and walks sync, then sync.user,
 * then sync.commute. The user is required and the commute is optional. Both fields are assigned
 * together only after the user passes validation, so on any error both stay null. toDict writes
 * each field's string form, or null.
 */
package com.alvatra.commute.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMSyncApiResponse extends LMLegacyApiResponse {

    public static final int ERROR_INVALID_USER = 1101;

    public static final String RESPONSE_KEY_SYNC = "sync";
    public static final String RESPONSE_KEY_COMMUTE = "commute";
    public static final String RESPONSE_KEY_USER = "user";

    /**
     * Null until a sync object with a valid user is parsed. mCommute may stay null even then.
     */
    private LMLegacyUser mUser = null;
    private LMCommute mCommute = null;

    public LMSyncApiResponse(int responseCode, int errorCode) { super(responseCode, errorCode); }

    public LMSyncApiResponse(LMJsonResponse jsonResponse) {

        super(jsonResponse);

        if (super.isValid() && !super.hasError()) {

            // Check response result
            if (jsonResponse.isJsonObject()) {
                try {
                    if (jsonResponse.getJsonObj().has(RESPONSE_KEY_SYNC)) {
                        // getJSONObject throws JSONException when sync is not an object, which
                        // maps to ERROR_INVALID_JSON below.
                        JSONObject syncObj = jsonResponse.getJsonObj().getJSONObject(RESPONSE_KEY_SYNC);

                        if (syncObj != null) {
                            if (syncObj.has(RESPONSE_KEY_USER)) {

                                LMCommute commute = null;
                                // The user is built straight from the nested object and validated
                                // before anything is kept. An invalid user sets 1101 and discards
                                // any commute.
                                LMLegacyUser user = new LMLegacyUser(syncObj.getJSONObject(RESPONSE_KEY_USER));

                                if (user.isValid()) {

                                    // A commute value whose string form equals
                                    // LMBaseApi.RESPONSE_EMPTY_JSON_OBJECT is treated like a
                                    // missing key. It means the user has no commute party and is
                                    // not an error.
                                    if (syncObj.has(RESPONSE_KEY_COMMUTE) && !syncObj.getString(RESPONSE_KEY_COMMUTE).equals(LMBaseApi.RESPONSE_EMPTY_JSON_OBJECT)) {

                                        commute = new LMCommute(syncObj.getJSONObject(RESPONSE_KEY_COMMUTE));

                                        // Check that commute object is valid
                                        if (!commute.isValid()) {
                                            commute = null;
                                            LMLogUtils.e("Unable to parse commute object in response");
                                        }
                                    } else {
                                        LMLogUtils.e("Missing commute object in response. User is not in a commute party.");
                                    }

                                    // Reached only with a valid user, so a non-null getUser means
                                    // the sync succeeded. A null getCommute then just means there
                                    // was no usable commute.
                                    setUser(user);
                                    setCommute(commute);
                                } else {
                                    LMLogUtils.e("Unable to parse user object in response");
                                    setErrorCode(ERROR_INVALID_USER);
                                }
                            } else {
                                LMLogUtils.e("User object is missing in response");
                                setErrorCode(ERROR_INVALID_USER);
                            }
                        } else {
                            LMLogUtils.e("Unable to parse sync object in response");
                            setErrorCode(LMBaseApi.ERROR_GENERIC);
                        }
                    } else {
                        LMLogUtils.e("Sync object is missing in response");

                        // Any server error text is only logged. The reported code is generic
                        // whether or not that text is present.
                        if (jsonResponse.getJsonObj().has(LMLegacyApi.RESPONSE_KEY_ERROR)) {
                            String errorString = jsonResponse.getJsonObj().getString(LMLegacyApi.RESPONSE_KEY_ERROR);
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

    public LMLegacyUser getUser() {
        return mUser;
    }

    public void setUser(LMLegacyUser user) {
        mUser = user;
    }

    public LMCommute getCommute() {
        return mCommute;
    }

    public void setCommute(LMCommute commute) {
        mCommute = commute;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> dict = super.toDict();

        dict.put(RESPONSE_KEY_USER, (getUser() != null) ? getUser().toString() : null);
        dict.put(RESPONSE_KEY_COMMUTE, (getCommute() != null) ? getCommute().toString() : null);

        return dict;
    }
}
