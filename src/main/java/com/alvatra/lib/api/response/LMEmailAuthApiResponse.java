/*
 * Checks the JSON reply to an email-based auth request and turns its flags into error codes,
 * keeping the email that was sent. A true user_does_not_exist flag wins over an 'error' entry, and
 * JSON that cannot be read gives invalid JSON.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMEmailAuthApiResponse extends LMLegacyApiResponse
{
	public static final String RESPONSE_KEY_INVALID_USER	= "user_does_not_exist";
	public static final String PARAM_KEY_EMAIL				= "email";

	// Additional error codes.
	public static final int		ERROR_INVALID_EMAIL	= 801;
	public static final int		ERROR_INVALID_USER	= 802;

	//Declare instance variables.
	private String		mEmail	= null;

	public LMEmailAuthApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMEmailAuthApiResponse(LMJsonResponse response, String email)
	{
		super(response);
		// The email is stored before any checks, so it is kept even when the response is invalid.
		this.setEmail(email);
		// Validity is read from the passed response rather than from super.
		if( response.isValid() && !response.hasError() && response.isJsonObject() )
		{
			JSONObject jsonResponse = response.getJsonObj();
			try
			{
				// Because of &&, getBoolean runs only when the key exists; a value such as "yes"
				// makes it throw JSONException, which is caught below.
				if( jsonResponse.has(LMEmailAuthApiResponse.RESPONSE_KEY_INVALID_USER) && jsonResponse.getBoolean(LMEmailAuthApiResponse.RESPONSE_KEY_INVALID_USER) == true )
				{
					setErrorCode(LMEmailAuthApiResponse.ERROR_INVALID_USER);
				}
				else
				{
					if( jsonResponse.has(LMLegacyApi.RESPONSE_KEY_ERROR) )
					{
						String error = jsonResponse.getString(LMLegacyApi.RESPONSE_KEY_ERROR);
						LMLogUtils.e(String.format("Response error: %s", error));
						setErrorCode(LMBaseApi.ERROR_GENERIC);
					}
				}
			}
			catch (JSONException e)
			{
				LMLogUtils.e("JSONException", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			}
			catch (Exception e)
			{
				LMLogUtils.e("Exception", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}
	}

	public String getEmail()
	{
		return mEmail;
	}

	public void setEmail(String email)
	{
		mEmail = email;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMEmailAuthApiResponse.PARAM_KEY_EMAIL, (this.getEmail() != null ? this.getEmail() : null));

		return obj;
	}
}
