/*
 * Reads an optional position object from the data of an already-parsed response and wraps it as a
 * ride position. The field is set only when the response is valid and error-free and the position
 * key holds a JSON object.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMRidePosition;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blue-print for wrapping last-position-api response in a manner that can provide additional information apart from what's provided out-of-box.
 *
 */
public class LMLastKnownPositionApiResponse extends LMApiResponse {

	public static final String RESPONSE_KEY_POSITION = "position";
	
	protected LMRidePosition mPosition = null;
	
	public LMLastKnownPositionApiResponse(LMApiResponse apiResponse) {
		super(apiResponse);
		
		// Returning early keeps the position null.
		if (!super.isValid() || super.hasError() || super.hasApiErrors())
			return;
		
		if (super.getData().has(RESPONSE_KEY_POSITION) && !super.getData().isNull(RESPONSE_KEY_POSITION)) {
			try {				
				// A position value of any other type is ignored without an error code, so a null
				// position does not by itself mean the response failed.
				if (super.getData().get(RESPONSE_KEY_POSITION) instanceof JSONObject) {
					setPosition(new LMRidePosition(super.getData().getJSONObject(RESPONSE_KEY_POSITION)));
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing position object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			}
		}
	}
	
	public LMLastKnownPositionApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
  
	public LMRidePosition getPosition() {
		return mPosition;
	}

	public void setPosition(LMRidePosition position) {
		this.mPosition = position;
	}

	
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(RESPONSE_KEY_POSITION, getPosition() != null ? getPosition().toString() : null);
		return obj;
	}
	
}
