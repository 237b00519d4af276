/*
 * Parses a reply that tracks the commute driver: an optional ride, the driver's position on it,
 * and an optional custom message. The constructor reads the ride first and looks at the position
 * only when the ride is valid. It then reads the message whatever the ride outcome, unless an
 * exception cut parsing short. hasDriverPosition, isRiding and hasCustomMessage give callers
 * null-safe checks over the parsed fields.
 */
package com.alvatra.commute.api.response;

import android.text.TextUtils;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.model.LMRidePosition;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMTrackCommuteDriverApiResponse extends LMLegacyApiResponse {

    public static final int ERROR_NO_COMMUTE_PARTY = 1001;
    public static final int ERROR_NO_DRIVER = 1002;
    public static final int ERROR_INVALID_DRIVER = 1003;

    public static final String RESPONSE_KEY_POSITION = "position";
    public static final String RESPONSE_KEY_CUSTOM_MESSAGE = "message";
    public static final String RESPONSE_KEY_RIDE = "ride";

    /**
     * All three fields start null. Each is set only when its key is present and, for ride and
     * position, when the parsed object passes isValid.
     */
    private LMRidePosition mDriverPosition = null;
    private String mCustomMessage = null;
    private LMLegacyRide mRide = null;

    public LMTrackCommuteDriverApiResponse(int responseCode, int errorCode) { super(responseCode, errorCode); }

    public LMTrackCommuteDriverApiResponse(LMJsonResponse jsonResponse) {

        super(jsonResponse);

        if (jsonResponse.isValid() && !jsonResponse.hasError()) {

            // Check response result
            if (jsonResponse.isJsonObject()) {
                JSONObject response = jsonResponse.getJsonObj();

                try {

                    // A reply without a ride is not an error. It leaves isRiding false and sets no
                    // error code.
                    if (response.has(RESPONSE_KEY_RIDE)) {

                        LMLegacyRide ride = new LMLegacyRide(response.getJSONObject(RESPONSE_KEY_RIDE));
                        if (ride.isValid()) {

                            // The ride is kept before the position is checked, so an invalid
                            // position sets ERROR_INVALID_JSON while getRide still returns the
                            // ride.
                            setRide(ride);

                            // position is optional and is ignored entirely when the ride is
                            // missing or invalid.
                            if (response.has(RESPONSE_KEY_POSITION)) {

                                LMRidePosition position = new LMRidePosition(response.getJSONObject(RESPONSE_KEY_POSITION));
                                if (position.isValid()) {
                                    setDriverPosition(position);
                                } else {
                                    LMLogUtils.e("Unable to parse driver position");
                                    setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                                }
                            }
                        } else {
                            LMLogUtils.e("Unable to parse ride object in response");
                            setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                        }
                    }

                    // Parse custom message
                    if (response.has(RESPONSE_KEY_CUSTOM_MESSAGE)) {
                        String customMessage = response.getString(RESPONSE_KEY_CUSTOM_MESSAGE);
                        setCustomMessage(customMessage);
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

    public LMRidePosition getDriverPosition() {
        return mDriverPosition;
    }

    public void setDriverPosition(LMRidePosition driverPosition) {
        mDriverPosition = driverPosition;
    }

    public Boolean hasDriverPosition() {
        // Checks validity again rather than relying on the constructor, since setDriverPosition
        // accepts any value.
        return (getDriverPosition() != null) && getDriverPosition().isValid();
    }

    public String getCustomMessage() {
        return mCustomMessage;
    }

    public void setCustomMessage(String customMessage) {
        mCustomMessage = customMessage;
    }

    public Boolean hasCustomMessage() {
        // TextUtils.isEmpty treats both null and an empty string as absent, so a message of ""
        // reports false.
        return !TextUtils.isEmpty(getCustomMessage());
    }

    public LMLegacyRide getRide() {
        return mRide;
    }

    public void setRide(LMLegacyRide ride) {
        mRide = ride;
    }

    public Boolean isRiding() {
        return (getRide() != null) && getRide().isValid();
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> dict = super.toDict();

        dict.put(RESPONSE_KEY_POSITION, (getDriverPosition() != null) ? getDriverPosition().toString() : null);
        dict.put(RESPONSE_KEY_CUSTOM_MESSAGE, getCustomMessage());
        dict.put(RESPONSE_KEY_RIDE, (getRide() != null) ? getRide().toString() : null);

        return dict;
    }
}
