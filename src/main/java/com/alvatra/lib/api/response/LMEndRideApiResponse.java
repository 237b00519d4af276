/*
 * Wraps a generic API response and, when it succeeded, reads the ended ride's id from its data
 * object, so isValid can require that id on top of the base checks.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;

public class LMEndRideApiResponse extends LMApiResponse
{
	// Predefined JSON data keys.
	public static final String RESPONSE_KEY_RIDE_ID	= "ride_id";

	// Declare instance variables.
	protected Long mRideId		= null;

	public LMEndRideApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMEndRideApiResponse(LMApiResponse response)
	{
		super(response);

		// super.isValid() is the base check; the override below would fail here because the ride
		// id is not set yet.
		if( super.isValid() && !super.hasError() && !super.hasApiErrors() )
		{
			// Read 'ride_id'.
			if( super.getData().has(LMEndRideApiResponse.RESPONSE_KEY_RIDE_ID) && !super.getData().isNull(LMEndRideApiResponse.RESPONSE_KEY_RIDE_ID) )
			{
				try
				{
					this.setRideId(super.getData().getLong(LMEndRideApiResponse.RESPONSE_KEY_RIDE_ID));
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing ride_id object in response.", e);
					// A non-numeric ride_id marks the response as invalid JSON instead of
					// throwing.
					this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
		}
	}

	@Override
	public Boolean isValid()
	{
		// A ride_id of 0, or a missing one, fails this check.
		return (super.isValid() && (this.getRideId() != null) && (this.getRideId() != 0l));
	}

	public Long getRideId()
	{
		return mRideId;
	}

	public void setRideId(Long rideId)
	{
		mRideId = rideId;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMEndRideApiResponse.RESPONSE_KEY_RIDE_ID, (this.getRideId() != null ? this.getRideId().toString() : null));

		return obj;
	}
}
