/*
 * Wraps a generic API response and, when it succeeded, pulls the booking id out of its data
 * object, so callers get the base status plus a typed id that isValid also checks.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;

public class LMBookingApiResponse extends LMApiResponse
{
	// Predefined JSON data keys.
	public static final String	RESPONSE_KEY_BOOKING_ID	= "booking_id";

	// Declare instance variables.
	protected Long	mBookingId		= null;

	public LMBookingApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMBookingApiResponse(LMApiResponse response)
	{
		super(response);

		// The explicit super.isValid() calls the base check, not the override below, which would
		// be false here because the id is not set yet.
		if( super.isValid() && !super.hasError() && !super.hasApiErrors() )
		{
			// Read 'booking_id'.
			if( super.getData().has(LMBookingApiResponse.RESPONSE_KEY_BOOKING_ID) && !super.getData().isNull(LMBookingApiResponse.RESPONSE_KEY_BOOKING_ID) )
			{
				try
				{
					this.setBookingId(super.getData().getLong(LMBookingApiResponse.RESPONSE_KEY_BOOKING_ID));
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing booking_id object in response.", e);
					// A booking_id that is not a number marks the response as invalid JSON instead
					// of throwing.
					this.setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
		}
	}

	@Override
	public Boolean isValid()
	{
		// A parsed id of 0 still fails here, as does a missing or null booking_id.
		return (super.isValid() && (this.getBookingId() != null) && (this.getBookingId() != 0l));
	}

	public Long getBookingId()
	{
		return mBookingId;
	}

	public void setBookingId(Long bookingId)
	{
		mBookingId = bookingId;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMBookingApiResponse.RESPONSE_KEY_BOOKING_ID, (this.getBookingId() != null ? this.getBookingId().toString() : null));

		return obj;
	}
}
