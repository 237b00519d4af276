/*
 * Holds the error block of an API response: an integer code plus an optional description and
 * localized message read from JSON. isValid treats a non-zero code as a real error, and toDict
 * turns the three fields back into strings.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.model.LMObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMApiResponseError extends LMObject
{
	public static final String	PARAM_KEY_CODE				= "code";
	public static final String	PARAM_KEY_CODE_DESC			= "code_desc";
	public static final String	PARAM_KEY_LOCALIZED_MESSAGE	= "localized_message";

	protected int		errorCode;
	protected String	errorDescription;
	protected String	localizedErrorMessage;

	public LMApiResponseError(JSONObject jsonObj) throws JSONException
	{
		// Description and message are read only when 'code' exists, so a block without a code
		// keeps errorCode at 0 and both strings null.
		if( jsonObj.has(LMApiResponseError.PARAM_KEY_CODE) )
		{
			// getInt throws JSONException if the value cannot be read as a number, and that leaves
			// the constructor.
			this.setErrorCode(jsonObj.getInt(LMApiResponseError.PARAM_KEY_CODE));
			if( jsonObj.has(LMApiResponseError.PARAM_KEY_CODE_DESC) )
			{
				this.setErrorDescription(jsonObj.getString(LMApiResponseError.PARAM_KEY_CODE_DESC));
			}
			if( jsonObj.has(LMApiResponseError.PARAM_KEY_LOCALIZED_MESSAGE) )
			{
				this.setLocalizedErrorMessage(jsonObj.getString(LMApiResponseError.PARAM_KEY_LOCALIZED_MESSAGE));
			}
		}
	}

	public Boolean isValid()
	{
		// Zero is the default when no code was read, so {"code": 0} and {} are both invalid.
		return this.getErrorCode() != 0;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getErrorDescription()
	{
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription)
	{
		this.errorDescription = errorDescription;
	}

	public String getLocalizedErrorMessage()
	{
		return localizedErrorMessage;
	}

	public void setLocalizedErrorMessage(String localizedErrorMessage)
	{
		this.localizedErrorMessage = localizedErrorMessage;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMApiResponseError.PARAM_KEY_CODE, Integer.toString(this.getErrorCode()));
		obj.put(LMApiResponseError.PARAM_KEY_CODE_DESC, this.getErrorDescription());
		obj.put(LMApiResponseError.PARAM_KEY_LOCALIZED_MESSAGE, this.getLocalizedErrorMessage());

		return obj;
	}

}
