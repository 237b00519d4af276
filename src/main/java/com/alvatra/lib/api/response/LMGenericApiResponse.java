/*
 * Wraps a generic API response whose data carries a single 'response' flag and exposes that flag
 * as isSuccessful, with isValid requiring that the flag was found.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;

public class LMGenericApiResponse extends LMApiResponse
{
	// Predefined JSON data keys.
	public static final String RESPONSE_KEY_RESPONSE	= "response";

	// Declare instance variables.
	protected Boolean mIsSuccessful		= null;

	public LMGenericApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMGenericApiResponse(LMApiResponse response)
	{
		super(response);

		// The explicit super calls use the base checks, since the override below is false until
		// the flag is read.
		if( super.isValid() && !super.hasError() && !super.hasApiErrors() )
		{
			// Read 'response'.
			if( super.getData().has(LMGenericApiResponse.RESPONSE_KEY_RESPONSE) && !super.getData().isNull(LMGenericApiResponse.RESPONSE_KEY_RESPONSE) )
			{
				try
				{
					// Only a real JSON boolean is taken; a string such as "true" or the number 1
					// leaves the flag null, so isValid returns false.
					if( super.getData().get(LMGenericApiResponse.RESPONSE_KEY_RESPONSE) instanceof Boolean )
					{
						this.setIsSuccessful(super.getData().getBoolean(LMGenericApiResponse.RESPONSE_KEY_RESPONSE));
					}
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing response object in response.", e);
					this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
		}
	}

	@Override
	public Boolean isValid()
	{
		// Validity does not depend on the flag's value: a response of false is still valid, since
		// only its presence is checked.
		return (super.isValid() && (this.isSuccessful() != null));
	}

	public Boolean isSuccessful()
	{
		return mIsSuccessful;
	}

	public void setIsSuccessful(Boolean isSuccessful)
	{
		mIsSuccessful = isSuccessful;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMGenericApiResponse.RESPONSE_KEY_RESPONSE, (this.isSuccessful() != null ? this.isSuccessful().toString() : null));

		return obj;
	}
}
