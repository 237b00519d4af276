/*
 * Pairs an API response with the filter that produced it: a hotspot id and an optional local begin
 * and end time. The constructor copies both calendars, and the shorter constructor passes null for
 * both, so only the hotspot is kept.
 */
package com.alvatra.lib.api.response;

import java.util.Calendar;
import java.util.HashMap;

public class LMBookingFilterApiResponse extends LMApiResponse
{
	// Predefined constants.
	public static final String	PARAM_KEY_HOTSPOT_ID	= "hotspot_id";
	public static final String	PARAM_KEY_LOCAL_BEGIN	= "local_begin";
	public static final String	PARAM_KEY_LOCAL_END		= "local_end";

	// Declare instance variables.
	protected Long		mHotspotId				= null;
	protected Calendar	mLocalBegin				= null;
	protected Calendar	mLocalEnd				= null;

	public LMBookingFilterApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMBookingFilterApiResponse(LMApiResponse response, Long hotspotId, Calendar localBegin, Calendar localEnd)
	{
		// The filter values are stored whether or not the response succeeded, since nothing here
		// checks its status.
		super(response);

		this.setHotspotId(hotspotId);

		if( localBegin != null )
		{
			// Create separate calendar object for the response.
			Calendar cal = Calendar.getInstance();
			// Only the instant is copied: the new Calendar takes the default time zone and locale,
			// not those of localBegin, and later changes to the caller's calendar no longer reach
			// this response.
			cal.setTime(localBegin.getTime());
			this.setLocalBegin(cal);
		}
		else
		{
			this.setLocalBegin(null);
		}

		if( localEnd != null )
		{
			// Create separate calendar object for the response.
			Calendar cal = Calendar.getInstance();
			cal.setTime(localEnd.getTime());
			this.setLocalEnd(cal);
		}
		else
		{
			this.setLocalEnd(null);
		}
	}

	public LMBookingFilterApiResponse(LMApiResponse response, Long hotspotId)
	{
		this(response, hotspotId, null, null);
	}

	public Long getHotspotId()
	{
		return mHotspotId;
	}

	public void setHotspotId(Long hotspotId)
	{
		mHotspotId = hotspotId;
	}

	public Calendar getLocalBegin()
	{
		return mLocalBegin;
	}

	public void setLocalBegin(Calendar localBegin)
	{
		mLocalBegin = localBegin;
	}

	public Calendar getLocalEnd()
	{
		return mLocalEnd;
	}

	public void setLocalEnd(Calendar localEnd)
	{
		mLocalEnd = localEnd;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> obj = super.toDict();

		obj.put(LMBookingFilterApiResponse.PARAM_KEY_HOTSPOT_ID, (this.getHotspotId() != null ? this.getHotspotId().toString() : null));
		// Calendar.toString gives a long dump of its fields, not a compact date string.
		obj.put(LMBookingFilterApiResponse.PARAM_KEY_LOCAL_BEGIN, (this.getLocalBegin() != null ? this.getLocalBegin().toString() : null));
		obj.put(LMBookingFilterApiResponse.PARAM_KEY_LOCAL_END, (this.getLocalEnd() != null ? this.getLocalEnd().toString() : null));

		return obj;
	}
}
