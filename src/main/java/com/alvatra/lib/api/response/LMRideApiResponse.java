package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Holds the ride_id field of a response.
 */
public class LMRideApiResponse extends LMApiResponse {

    public static final String RESPONSE_KEY_RIDE_ID = "ride_id";

    protected Long mRideId;

    public LMRideApiResponse(final int httpResponseCode, final int errorCode) {
        super(httpResponseCode, errorCode);
        mRideId = null;
    }

    public LMRideApiResponse(final LMApiResponse response) {
        super(response);
        mRideId = null;
        // A missing or null ride_id leaves the id null, so isValid is false with no error code
        // set. A non-numeric value sets 603.
        if (super.isValid() && !super.hasError() && !super.hasApiErrors()) {
            if (super.getData().has(RESPONSE_KEY_RIDE_ID) && !super.getData().isNull(RESPONSE_KEY_RIDE_ID)) {
                try {
                    setRideId(super.getData().getLong(RESPONSE_KEY_RIDE_ID));
                } catch (final JSONException jsex) {
                    LMLogUtils.e("JSONException when parsing ride_id object in response.", jsex);
                    setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
                }
            }
        }
    }

    @Override
    public Boolean isValid() {
        // A ride id of zero counts as no ride.
        return (super.isValid() && getRideId() != null && getRideId() != 0L);
    }

    public Long getRideId() {
        return mRideId;
    }

    public void setRideId(Long mRideId) {
        this.mRideId = mRideId;
    }

    @Override
    public HashMap<String, String> toDict() {
        final HashMap<String, String> obj = super.toDict();
        obj.put(RESPONSE_KEY_RIDE_ID, (getRideId() != null ? getRideId().toString() : null));
        return obj;
    }
}
