package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blue-print for wrapping login-api response in a manner that can provide additional information apart from what's provided out-of-box.
 *
 */
public class LMLoginApiResponse extends LMLegacyApiResponse {

	/* new error codes for this api: start */
	public static final int ERROR_INVALID_PASSWORD = 701;
	/* new error codes for this api: end */
	
	/* response keys specific to this api: start */
	public static final String RESPONSE_KEY_INVALID_PASSWORD = "wrong_device_or_password";
	/* response keys specific to this api: end */
	
	/* response keys specific to this api: start */
	public static final String RESPONSE_KEY_USER = "user";
	/* response keys specific to this api: end */
	
	protected LMLegacyUser mUser;
	
	/**
	 * Parsing runs after the parent constructor has copied status, content and JSON, so an error
	 * code set here replaces the copied one.
	 */
	public LMLoginApiResponse(LMJsonResponse response) {
		super(response);
		parseJsonResponse(response);
	}
	
	protected void parseJsonResponse(LMJsonResponse response) {
		
		// Checks the incoming response, not this object. An invalid source leaves the user null
		// and adds no error code.
		if (!response.isValid() || response.hasError()) 
			return;
		
		if (response.isJsonObject()) {
			JSONObject jsonResponse = response.getJsonObj();
			try {
				// A user object takes precedence over the password flag. A user that fails its own
				// isValid sets 601.
				if (jsonResponse.has(RESPONSE_KEY_USER)) {
					LMLegacyUser user = new LMLegacyUser(jsonResponse.getJSONObject(RESPONSE_KEY_USER));
					if (user.isValid()) {
						setUser(user);
					} else {
						LMLogUtils.e("Unable to parse user object in response");
						setErrorCode(LMBaseApi.ERROR_GENERIC);
					}
				} else if (jsonResponse.has(RESPONSE_KEY_INVALID_PASSWORD) && jsonResponse.getBoolean(RESPONSE_KEY_INVALID_PASSWORD)) {
					setErrorCode(ERROR_INVALID_PASSWORD);
				} else {
					// The error text is only logged; the code is 601 with or without it.
					if (jsonResponse.has(LMLegacyApi.RESPONSE_KEY_ERROR)) {
						String error = jsonResponse.getString(LMLegacyApi.RESPONSE_KEY_ERROR);
						LMLogUtils.e(String.format("Response error: %s", error));						
					}					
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
			// A body that parsed as a JSON array cannot carry a user and sets 603.
			setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
		}
	}
	
	
	public LMLoginApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
	
	public LMLegacyUser getUser() {
		return mUser;
	}

	public void setUser(LMLegacyUser user) {
		this.mUser = user;
	}

	
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(RESPONSE_KEY_USER, getUser() != null ? getUser().toString() : null);
		return obj;
	}
	
}
