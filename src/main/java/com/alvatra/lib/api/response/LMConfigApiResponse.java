/*
 * Turns a legacy JSON response into a config result by reading its 'ver' object into an LMVersions
 * instance. Any failure after a valid, error-free base response sets an error code instead of
 * throwing.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMVersions;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;

public class LMConfigApiResponse extends LMLegacyApiResponse
{
	public static final String	PARAM_KEY_VER			= "ver";

	//Declare instance variables.
	private LMVersions mVersions	= null;

	public LMConfigApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMConfigApiResponse(LMJsonResponse response)
	{
		super(response);
		// Parsing is attempted only for a valid, error-free response; otherwise the versions stay
		// null.
		if( super.isValid() && !super.hasError())
		{
			if( response.isJsonObject())
			{
				if( response.getJsonObj().has(LMConfigApiResponse.PARAM_KEY_VER) )
				{
					try
					{
						// getJSONObject throws JSONException if 'ver' is present but not an
						// object, e.g. a string, which lands in the first catch.
						this.setVersions(new LMVersions(response.getJsonObj().getJSONObject(LMConfigApiResponse.PARAM_KEY_VER)));
					}
					catch (JSONException e)
					{
						LMLogUtils.e("JSONException when parsing ver object in response.", e);
						this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
					}
					catch (Exception e)
					{
						LMLogUtils.e("Exception when parsing ver object in response.", e);
						this.setErrorCode(LMBaseApi.ERROR_GENERIC);
					}
				}
				else
				{
					// A JSON object without 'ver', or a reply that is not a JSON object at all,
					// counts as invalid JSON.
					this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
			else
			{
				this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			}
		}
	}

	public LMVersions getVersions()
	{
		return mVersions;
	}

	public void setVersions(LMVersions versions)
	{
		this.mVersions = versions;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMConfigApiResponse.PARAM_KEY_VER, (this.getVersions() != null ? this.getVersions().toString() : null));

		return obj;
	}
}
